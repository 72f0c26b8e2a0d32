package com.lz.activity.langfang.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Pull 方式解析 XML，把子元素按同名字段填入对象
 */
public class PullXmlUtil {
    private static final String TAG = "PullXmlUtil";

    /**
     * Makes one object for each element named tag; its child elements fill the fields of the
     * same name. On a parse error the objects read so far are returned.
     */
    public <T> List<T> getXmlList(InputStream in, Class<T> clazz, String tag) {
        ArrayList<T> list = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is always decoded as UTF-8.
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // readObject consumes the whole element, so a same-named element nested inside a
                // matched one never becomes a separate list entry.
                if (eventType == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    list.add(readObject(parser, clazz));
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getXmlList " + clazz.getSimpleName() + ": " + e);
        }
        return list;
    }

    /**
     * Makes one object from the children of the root element, or null on a parse error.
     */
    public <T> T getXmlObject(InputStream in, Class<T> clazz) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            // Skips everything before the root start tag; a document with no element returns null.
            while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                eventType = parser.next();
            }
            if (eventType == XmlPullParser.START_TAG) {
                return readObject(parser, clazz);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getXmlObject " + clazz.getSimpleName() + ": " + e);
        }
        return null;
    }

    /**
     * Reads the element the parser stands on and leaves the parser on its end tag.
     */
    private <T> T readObject(XmlPullParser parser, Class<T> clazz) throws Exception {
        // The class needs an accessible no-arg constructor; otherwise the exception reaches the
        // caller's catch, and getXmlList returns only the objects read before it.
        T obj = clazz.newInstance();
        // The element's own depth: the loop stops only at its matching end tag, not at a child's.
        int depth = parser.getDepth();
        int eventType = parser.next();
        while (!(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            // Only direct children set fields; deeper elements are passed over by readText.
            if (eventType == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                String name = parser.getName();
                // A child name that appears twice overwrites the field, so the last value wins.
                setField(obj, name, readText(parser));
            }
            eventType = parser.next();
        }
        return obj;
    }

    /**
     * Returns the text directly inside the current element, skipping nested elements, and
     * leaves the parser on its end tag.
     */
    private String readText(XmlPullParser parser) throws Exception {
        StringBuilder sb = new StringBuilder();
        int depth = parser.getDepth();
        int eventType = parser.next();
        while (!(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            // Text events report the depth of their enclosing element, so only text directly
            // inside is kept: "<a>x<b>y</b>z</a>" gives "xz".
            if ((eventType == XmlPullParser.TEXT || eventType == XmlPullParser.CDSECT) && parser.getDepth() == depth) {
                sb.append(parser.getText());
            }
            eventType = parser.next();
        }
        // Whitespace-only text becomes "", which fails a number parse and leaves the field
        // unchanged.
        return sb.toString().trim();
    }

    private void setField(Object obj, String name, String text) throws IllegalAccessException {
        Field field = findField(obj.getClass(), name);
        // Child elements with no matching field are ignored.
        if (field == null) {
            return;
        }
        field.setAccessible(true);
        Class<?> type = field.getType();
        try {
            if (type == String.class) {
                field.set(obj, text);
            } else if (type == int.class || type == Integer.class) {
                field.set(obj, Integer.parseInt(text));
            } else if (type == long.class || type == Long.class) {
                field.set(obj, Long.parseLong(text));
            } else if (type == boolean.class || type == Boolean.class) {
                // Only "true" in any case or "1" is true; anything else, including "", sets false,
                // even on a Boolean field.
                field.set(obj, "true".equalsIgnoreCase(text) || "1".equals(text));
            } else if (type == double.class || type == Double.class) {
                field.set(obj, Double.parseDouble(text));
            } else if (type == float.class || type == Float.class) {
                // Fields of any other type are left unset.
                field.set(obj, Float.parseFloat(text));
            }
        } catch (NumberFormatException e) {
            // An empty or malformed number leaves the field at its default.
        }
    }

    /**
     * Finds a non-static field by exact name, then ignoring case, in the class and its parents.
     */
    private Field findField(Class<?> clazz, String name) {
        Field loose = null;
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static fields are never written, so constants such as serialVersionUID stay
                // untouched.
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                // An exact name match anywhere in the hierarchy beats a case-insensitive one, even
                // one in a subclass.
                if (f.getName().equals(name)) {
                    return f;
                }
                // Among loose matches the first found wins, subclass before parent.
                if (loose == null && f.getName().equalsIgnoreCase(name)) {
                    loose = f;
                }
            }
        }
        return loose;
    }
}
