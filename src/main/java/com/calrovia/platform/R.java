package com.calrovia.platform;

/**
 * Wrapper class for resource id constants for the contents in the SDK<br/>.
 * 简介：该包是用于获取SDK内的资源ID的常量映射类。<br/>
 * 
 */
public final class R {

    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02007f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }

}
