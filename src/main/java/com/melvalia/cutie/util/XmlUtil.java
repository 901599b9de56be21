/*
 * Reads plist-style XML, either from a compiled XML resource through getFilters or from any pull
 * parser through parse, into a list of dicts. In each dict, every key maps to the texts of the
 * elements that follow it. parse makes one forward pass and keeps the current dict and the current
 * value list as its only state.
 */
package com.melvalia.cutie.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.melvalia.library.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读 plist 格式的 xml：array 里的每个 dict 成为一个 Map，每个 key 对应它的值的列表
 * （一个 string/integer 是一个值，一个 array 是其中全部的值）
 */
public class XmlUtil {

    /**
     * 滤镜表：每个滤镜的 Index、Count、Code、Name、FilterNames...
     */
    public List<Map<String, List<String>>> getFilters(int xmlRes, Context context) {
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            return parse(parser);
        } catch (XmlPullParserException | IOException e) {
            LogUtils.e("XmlUtil===" + e.getMessage());
            return new ArrayList<>();
        } finally {
            parser.close();
        }
    }

    public static List<Map<String, List<String>>> parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<Map<String, List<String>>> dicts = new ArrayList<>();
        // values stays null until a key has been read in the current dict, so value elements that
        // come before the first key are ignored.
        Map<String, List<String>> dict = null;
        List<String> values = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("dict".equals(tag)) {
                dict = new LinkedHashMap<>();
                dicts.add(dict);
                values = null;
            } else if ("key".equals(tag) && dict != null) {
                values = new ArrayList<>();
                // nextText reads the key's text and moves the parser to the key's end tag; a
                // repeated key replaces the earlier list.
                dict.put(parser.nextText(), values);
            } else if (values != null && !"array".equals(tag)) {
                values.add(parser.nextText());
            }
        }
        return dicts;
    }
}
