/*
 * Parses the documentation update XML and builds download URLs from it. xmlInput must be set and
 * parseXml called before the getters. Otherwise valid stays false and they return "". parseXml
 * takes the site root from the site tag typed main, and for the ug and qsg doc tags their root and
 * name templates. It also takes the greatest version string among the f children of the element
 * named versionTag. The URL getters fill in the %1 and %2 placeholders; the file-name getters keep
 * the text after the last slash.
 */
package app.update2;

import android.util.Log;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser for the documentation update schema
 */
public class UpdateParser {
    /**
     * Must be set before parseXml. A null value makes new StringReader throw inside the try, so
     * valid ends up false.
     */
    public String xmlInput;
    public boolean valid;
    public String logTag = "UpdaterObject";
    /**
     * Name of the element whose f children list versions; also substituted for %1 in the name
     * templates.
     */
    public String versionTag;

    // Documentation
    public String siteRoot;
    public String ugRoot;
    public String qsgRoot;
    public String ugName;
    public String qsgName;
    public String ugLatestVersion;
    public String qsgLatestVersion;

    public UpdateParser(String tag) {
        versionTag = tag;
        valid = false;
    }

    public void parseXml() {
        // Fields from an earlier call are not cleared, so a second parse keeps any value the new
        // XML omits.
        valid = false;
            XmlPullParserFactory factory;
            try {
                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlInput));
                // Loop to go through all the tags
                int eventType;
                String name;
                tags:
                while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        name = parser.getName();
                        // A site or doc tag with no type attribute makes equals throw
                        // NullPointerException. That ends the whole parse through the catch below.
                        if (name.equals("site") && parser.getAttributeValue(null, "type").equals("main")) {
                            siteRoot = parser.getAttributeValue(null, "root");
                        } else if (name.equals("doc") && parser.getAttributeValue(null, "type").equals("ug")) {
                            ugRoot = parser.getAttributeValue(null, "root");
                            ugName = parser.getAttributeValue(null, "name");
                            // Continue processing our own tags
                            ugLatestVersion = null;
                            // Reads forward to a start tag named versionTag, skipping other
                            // events. The search is not bounded by this doc element's end tag, so
                            // it can run into the next element or to END_DOCUMENT.
                            do {
                                eventType = parser.next();
                                name = parser.getName();
                                // We must compare version tags, but ensure we have the latest version
                                if (eventType == XmlPullParser.START_TAG && name.equals(versionTag)) {
                                    // nextText consumes each f element through its own end tag, so
                                    // the next END_TAG is normally the version element's own. A
                                    // non-f child element's end tag would also end the list.
                                    do {
                                        eventType = parser.next();
                                        name = parser.getName();
                                        if (eventType == XmlPullParser.START_TAG) {
                                            if (name.equals("f")) {
                                                String newVer = parser.nextText();
                                                // The comparison is lexicographic, so of "9" and
                                                // "10" the kept version is "9".
                                                if (ugLatestVersion == null || newVer.compareTo(ugLatestVersion) > 0) {
                                                    ugLatestVersion = newVer;
                                                }
                                            }
                                        } else if (eventType == XmlPullParser.END_TAG) {
                                            // The version list has ended, go back to the outer loop
                                            continue tags;
                                        }
                                    } while (eventType != XmlPullParser.END_DOCUMENT);
                                }
                            } while (eventType != XmlPullParser.END_DOCUMENT);
                        } else if (name.equals("doc") && parser.getAttributeValue(null, "type").equals("qsg")) {
                            qsgRoot = parser.getAttributeValue(null, "root");
                            qsgName = parser.getAttributeValue(null, "name");
                            // Continue processing our own tags
                            qsgLatestVersion = null;
                            // Same scan as the ug branch, filling the qsg fields instead.
                            do {
                                eventType = parser.next();
                                name = parser.getName();
                                // We must compare version tags, but ensure we have the latest version
                                if (eventType == XmlPullParser.START_TAG && name.equals(versionTag)) {
                                    do {
                                        eventType = parser.next();
                                        name = parser.getName();
                                        if (eventType == XmlPullParser.START_TAG) {
                                            if (name.equals("f")) {
                                                String newVer = parser.nextText();
                                                if (qsgLatestVersion == null || newVer.compareTo(qsgLatestVersion) > 0) {
                                                    qsgLatestVersion = newVer;
                                                }
                                            }
                                        } else if (eventType == XmlPullParser.END_TAG) {
                                            // The version list has ended, go back to the outer loop
                                            continue tags;
                                        }
                                    } while (eventType != XmlPullParser.END_DOCUMENT);
                                }
                            } while (eventType != XmlPullParser.END_DOCUMENT);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are only logged. Fields filled before the failure are kept and judged
                // below.
                Log.d(logTag, "Error in ParseXML()", e);
            }
        // Every field must be non-null. A doc whose version element has no f child leaves its
        // latest version null, so valid is false.
        valid = !((versionTag == null) || (siteRoot == null) || (ugRoot == null)
                || (ugName == null) || (ugLatestVersion == null) || (qsgRoot == null)
                || (qsgName == null) || (qsgLatestVersion == null) || (xmlInput == null));
    }

    public String getQsgUrl() {
        if (!valid)
            return "";
        // replace substitutes every occurrence. With qsgName "g_%1_%2.pdf", versionTag "v1",
        // latest "2", qsgRoot "d/%1" and siteRoot "h/%1", the steps give "g_v1_2.pdf", then
        // "d/g_v1_2.pdf", then "h/d/g_v1_2.pdf".
        String alterVersion = qsgName.replace("%1", versionTag).replace("%2", qsgLatestVersion);
        String docPath = qsgRoot.replace("%1", alterVersion);
        String fullURL = siteRoot.replace("%1", docPath);

        return fullURL;
    }

    public String getUgUrl() {
        if (!valid)
            return "";

        // Same three-step substitution as getQsgUrl, using the ug fields.
        String alterVersion = ugName.replace("%1", versionTag).replace("%2", ugLatestVersion);
        String docPath = ugRoot.replace("%1", alterVersion);
        String fullURL = siteRoot.replace("%1", docPath);

        return fullURL;
    }

    public String getQsgFileName() {
        String fullURL = getQsgUrl();
        // "h/d/g_v1_2.pdf" yields "g_v1_2.pdf". With no slash, lastIndexOf gives -1, so the whole
        // string is returned; an invalid parser yields "".
        return fullURL.substring(fullURL.lastIndexOf("/") + 1);
    }

    public String getUgFileName() {
        // Same last-segment rule as getQsgFileName, applied to the ug URL.
        String fullURL = getUgUrl();
        return fullURL.substring(fullURL.lastIndexOf("/") + 1);
    }
}
