package com.raldera.cleanmaster;

/**
 * Generated holder for permission name strings declared by this package, read as
 * Manifest.permission.C2D_MESSAGE from Java code.
 */
public final class Manifest
{
    public static final class permission
    {
        /**
         * <p>This will be the permission you need to use to receive push
         * notifications. Be sure to register it in the manifest like so:
         *
         * <pre class="prettyprint">
         * &lt;permission android:name="com.raldera.cleanmaster.permission.C2D_MESSAGE"
         *      android:protectionLevel="signature" /&gt;
         *
         * &lt;uses-permission android:name="com.raldera.cleanmaster.permission.C2D_MESSAGE" /&gt;
         * </pre>
         */
        public static final java.lang.String C2D_MESSAGE = "com.raldera.cleanmaster.permission.C2D_MESSAGE";
    }
}
