// Stand-in for the LicenseView library, which no registry serves: a scrolling list that reads a
// licences XML (<license name="..." text="..."/> entries) and shows each entry's name and text.
package com.larswerkman.licenseview;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LicenseView extends ScrollView {
    private final LinearLayout list;

    public LicenseView(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        addView(list);
    }

    public void a(int xmlRes) throws XmlPullParserException, IOException {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "license".equals(parser.getName())) {
                    TextView name = new TextView(getContext());
                    name.setText(parser.getAttributeValue(null, "name"));
                    name.setTypeface(Typeface.DEFAULT_BOLD);
                    name.setTextSize(18);
                    TextView text = new TextView(getContext());
                    text.setText(parser.getAttributeValue(null, "text"));
                    text.setPadding(0, 0, 0, name.getLineHeight());
                    list.addView(name);
                    list.addView(text);
                }
            }
        } finally {
            parser.close();
        }
    }
}
