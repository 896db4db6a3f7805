// Stand-in for the Umeng update SDK's update info, which no registry serves; the stand-in never has an update.
package com.umeng.update;

public class o {
}
