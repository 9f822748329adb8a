/*
 * Pulls through an XML stream and collects the first attribute value of each app element, in
 * document order.
 */
package com.fenritra.app.loan.util;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XMLUtils {

    /**
     * 从输入流解析出所有app节点的第一个属性值。
     * 
     * @param is
     * @return
     */
    public static List<String> getLocalPackageNames(InputStream is) throws Throwable {
        // A null stream returns null rather than an empty list; parser errors propagate as the
        // declared Throwable.
        if (is == null) {
            return null;
        }
        List<String> packageNames = null;
        String packageName = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The list is normally created here; the check at the end tag covers a parser
                    // that never reports START_DOCUMENT.
                    packageNames = new ArrayList<String>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("app".equals(name)) {
                        // Takes attribute index 0 whatever its name, so attribute order in the XML
                        // decides the value.
                        packageName = parser.getAttributeValue(0);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("app".equals(parser.getName())) {
                        if (packageNames == null) {
                            packageNames = new ArrayList<String>();
                        }
                        // The value is added at the closing tag and then cleared, so an app
                        // element with no attributes is not reached here (getAttributeValue(0)
                        // fails first).
                        packageNames.add(packageName);
                        packageName = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return packageNames;
    }
}
