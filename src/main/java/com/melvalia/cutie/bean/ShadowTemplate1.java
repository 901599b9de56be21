/*
 * Holds a layout template: name, thumbnail and background picture strings, integer h and w, and
 * nested beans for video, video mask, avatar, nickname, timestamp, location icon, location,
 * watermark and a list of text items. Every one of the nine nested bean types carries a frame list
 * of doubles and a frame_int list of integers. NicknameBean, TimestampBean, LocationBean and
 * TextarrayBean also carry font, colors, size, line spacing, alignment, line limit and alpha. All
 * members are plain accessors, so the template computes nothing itself. A reader walks from the
 * top-level getters into each nested bean, checking for null wherever a part was never set.
 */
package com.melvalia.cutie.bean;

import java.util.List;

public class ShadowTemplate1 {

    /**
     * name, thumbnail and bgpic are plain strings held as given, and nothing here loads or checks
     * what they refer to.
     */
    private String name;
    private String thumbnail;
    private String bgpic;
    /**
     * h and w are ints that read 0 when unset. Nothing here keeps them positive or relates them to
     * any frame values.
     */
    private int h;
    private int w;
    /**
     * Each part field reads null until its setter runs, so a template that lacks a part hands back
     * null from the matching getter.
     */
    private VideoBean video;
    private VideomaskBean videomask;
    private AvatarBean avatar;
    private NicknameBean nickname;
    private TimestampBean timestamp;
    private LocationiconBean locationicon;
    private LocationBean location;
    private WatermarkBean watermark;
    /**
     * Null until set, which differs from an empty list, so a caller must handle both cases before
     * iterating. The getter returns the stored list itself.
     */
    private List<TextarrayBean> textarray;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBgpic() {
        return bgpic;
    }

    public void setBgpic(String bgpic) {
        this.bgpic = bgpic;
    }

    /**
     * Returns the stored int directly, and no scaling happens in the template.
     */
    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public VideomaskBean getVideomask() {
        return videomask;
    }

    public void setVideomask(VideomaskBean videomask) {
        this.videomask = videomask;
    }

    public AvatarBean getAvatar() {
        return avatar;
    }

    public void setAvatar(AvatarBean avatar) {
        this.avatar = avatar;
    }

    public NicknameBean getNickname() {
        return nickname;
    }

    public void setNickname(NicknameBean nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the nested TimestampBean part, not a time value. It is null until setTimestamp runs.
     */
    public TimestampBean getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(TimestampBean timestamp) {
        this.timestamp = timestamp;
    }

    public LocationiconBean getLocationicon() {
        return locationicon;
    }

    public void setLocationicon(LocationiconBean locationicon) {
        this.locationicon = locationicon;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public WatermarkBean getWatermark() {
        return watermark;
    }

    public void setWatermark(WatermarkBean watermark) {
        this.watermark = watermark;
    }

    public List<TextarrayBean> getTextarray() {
        return textarray;
    }

    /**
     * Stores the given list reference, so later edits to that list change the template's text
     * items too.
     */
    public void setTextarray(List<TextarrayBean> textarray) {
        this.textarray = textarray;
    }

    /**
     * Static nested, like every part bean here, so a VideoBean can be made without a
     * ShadowTemplate1 instance.
     */
    public static class VideoBean {
        /**
         * frame and frame_int are two independent lists, and setting one never updates the other.
         * A reader should not assume they hold the same count or matching values.
         */
        private List<Double> frame;
        /**
         * The elements are boxed Integer values, so an entry can be null, and unboxing such an
         * entry into an int throws NullPointerException.
         */
        private List<Integer> frame_int;

        public List<Double> getFrame() {
            return frame;
        }

        public void setFrame(List<Double> frame) {
            this.frame = frame;
        }

        public List<Integer> getFrame_int() {
            return frame_int;
        }

        public void setFrame_int(List<Integer> frame_int) {
            this.frame_int = frame_int;
        }
    }

    /**
     * The same frame pair as VideoBean, plus a pic string.
     */
    public static class VideomaskBean {
        /**
         * pic reads null until set, and it is the only field that sets this bean apart from
         * VideoBean.
         */
        private String pic;
        private List<Double> frame;
        private List<Integer> frame_int;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public List<Double> getFrame() {
            return frame;
        }

        public void setFrame(List<Double> frame) {
            this.frame = frame;
        }

        public List<Integer> getFrame_int() {
            return frame_int;
        }

        public void setFrame_int(List<Integer> frame_int) {
            this.frame_int = frame_int;
        }
    }

    /**
     * Holds only the frame pair, the same shape as VideoBean and LocationiconBean.
     */
    public static class AvatarBean {
        private List<Double> frame;
        private List<Integer> frame_int;

        public List<Double> getFrame() {
            return frame;
        }

        public void setFrame(List<Double> frame) {
            this.frame = frame;
        }

        public List<Integer> getFrame_int() {
            return frame_int;
        }

        public void setFrame_int(List<Integer> frame_int) {
            this.frame_int = frame_int;
        }
    }

    /**
     * A text-style part: font, background color and font color strings, an int size, a double line
     * spacing, and int alignment, line limit and alpha, plus the frame pair.
     */
    public static class NicknameBean {
        private String font;
        /**
         * Colors are kept as raw strings with no parsing or format check here, so a malformed
         * value surfaces only where it is read.
         */
        private String bgcolor;
        private String fontcolor;
        private int fontsize;
        /**
         * A double, unlike the int fontsize, so fractional spacing values are kept.
         */
        private double linespace;
        /**
         * alignment, maxline and alpha are plain ints with no range check, and each reads 0 when
         * unset.
         */
        private int alignment;
        private int maxline;
        private int alpha;
        private List<Double> frame;
        private List<Integer> frame_int;

        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }

        public String getFontcolor() {
            return fontcolor;
        }

        public void setFontcolor(String fontcolor) {
            this.fontcolor = fontcolor;
        }

        public int getFontsize() {
            return fontsize;
        }

        public void setFontsize(int fontsize) {
            this.fontsize = fontsize;
        }

        public double getLinespace() {
            return linespace;
        }

        public void setLinespace(double linespace) {
            this.linespace = linespace;
        }

        public int getAlignment() {
            return alignment;
        }

        public void setAlignment(int alignment) {
            this.alignment = alignment;
        }

        public int getMaxline() {
            return maxline;
        }

        public void setMaxline(int maxline) {
            this.maxline = maxline;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public List<Double> getFrame() {
            return frame;
        }

        public void setFrame(List<Double> frame) {
            this.frame = frame;
        }

        public List<Integer> getFrame_int() {
            return frame_int;
        }

        public void setFrame_int(List<Integer> frame_int) {
            this.frame_int = frame_int;
        }
    }

    /**
     * The same text-style fields as NicknameBean, plus a timetype string that is stored as given
     * and never interpreted here.
     */
    public static class TimestampBean {
        private String font;
        private String bgcolor;
        private String fontcolor;
        private int fontsize;
        private double linespace;
        private int alignment;
        private String timetype;
        private int maxline;
        private int alpha;
        private List<Double> frame;
        private List<Integer> frame_int;

        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }

        public String getFontcolor() {
            return fontcolor;
        }

        public void setFontcolor(String fontcolor) {
            this.fontcolor = fontcolor;
        }

        public int getFontsize() {
            return fontsize;
        }

        public void setFontsize(int fontsize) {
            this.fontsize = fontsize;
        }

        public double getLinespace() {
            return linespace;
        }

        public void setLinespace(double linespace) {
            this.linespace = linespace;
        }

        public int getAlignment() {
            return alignment;
        }

        public void setAlignment(int alignment) {
            this.alignment = alignment;
        }

        public String getTimetype() {
            return timetype;
        }

        public void setTimetype(String timetype) {
            this.timetype = timetype;
        }

        public int getMaxline() {
            return maxline;
        }

        public void setMaxline(int maxline) {
            this.maxline = maxline;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public List<Double> getFrame() {
            return frame;
        }

        public void setFrame(List<Double> frame) {
            this.frame = frame;
        }

        public List<Integer> getFrame_int() {
            return frame_int;
        }

        public void setFrame_int(List<Integer> frame_int) {
            this.frame_int = frame_int;
        }
    }

    /**
     * Only the frame pair, the same shape as AvatarBean.
     */
    public static class LocationiconBean {
        /**
         * Null until setFrame is called; after that, the getter returns that same list.
         */
        private List<Double> frame;
        private List<Integer> frame_int;

        public List<Double> getFrame() {
            return frame;
        }

        public void setFrame(List<Double> frame) {
            this.frame = frame;
        }

        public List<Integer> getFrame_int() {
            return frame_int;
        }

        public void setFrame_int(List<Integer> frame_int) {
            this.frame_int = frame_int;
        }
    }

    /**
     * Has exactly the fields of NicknameBean, but the two are separate classes. A value of one
     * cannot be passed where the other is expected without copying each field.
     */
    public static class LocationBean {
        private String font;
        private String bgcolor;
        private String fontcolor;
        /**
         * fontsize is an int, so sizes are whole numbers, while linespace beside it is a double.
         */
        private int fontsize;
        private double linespace;
        private int alignment;
        private int maxline;
        private int alpha;
        private List<Double> frame;
        private List<Integer> frame_int;

        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }

        public String getFontcolor() {
            return fontcolor;
        }

        public void setFontcolor(String fontcolor) {
            this.fontcolor = fontcolor;
        }

        public int getFontsize() {
            return fontsize;
        }

        public void setFontsize(int fontsize) {
            this.fontsize = fontsize;
        }

        public double getLinespace() {
            return linespace;
        }

        public void setLinespace(double linespace) {
            this.linespace = linespace;
        }

        public int getAlignment() {
            return alignment;
        }

        public void setAlignment(int alignment) {
            this.alignment = alignment;
        }

        public int getMaxline() {
            return maxline;
        }

        public void setMaxline(int maxline) {
            this.maxline = maxline;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public List<Double> getFrame() {
            return frame;
        }

        public void setFrame(List<Double> frame) {
            this.frame = frame;
        }

        public List<Integer> getFrame_int() {
            return frame_int;
        }

        public void setFrame_int(List<Integer> frame_int) {
            this.frame_int = frame_int;
        }
    }

    /**
     * The frame pair plus a watermarkpic string held as given.
     */
    public static class WatermarkBean {
        private String watermarkpic;
        private List<Double> frame;
        private List<Integer> frame_int;

        public String getWatermarkpic() {
            return watermarkpic;
        }

        public void setWatermarkpic(String watermarkpic) {
            this.watermarkpic = watermarkpic;
        }

        public List<Double> getFrame() {
            return frame;
        }

        public void setFrame(List<Double> frame) {
            this.frame = frame;
        }

        public List<Integer> getFrame_int() {
            return frame_int;
        }

        public void setFrame_int(List<Integer> frame_int) {
            this.frame_int = frame_int;
        }
    }

    /**
     * The richest text part: NicknameBean's fields plus text and textcn strings. The template
     * holds any number of these in its textarray list.
     */
    public static class TextarrayBean {
        /**
         * Held as the given string, and nothing here checks it against any font that FontBean
         * tracks.
         */
        private String font;
        private String bgcolor;
        private String fontcolor;
        private int fontsize;
        private double linespace;
        private int alignment;
        private String text;
        /**
         * text and textcn are separate strings: setting one leaves the other unchanged, and
         * nothing here chooses between them.
         */
        private String textcn;
        private int maxline;
        private int alpha;
        private List<Double> frame;
        /**
         * Like frame, this list is shared by reference with whoever set it.
         */
        private List<Integer> frame_int;

        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }

        public String getFontcolor() {
            return fontcolor;
        }

        public void setFontcolor(String fontcolor) {
            this.fontcolor = fontcolor;
        }

        public int getFontsize() {
            return fontsize;
        }

        public void setFontsize(int fontsize) {
            this.fontsize = fontsize;
        }

        public double getLinespace() {
            return linespace;
        }

        public void setLinespace(double linespace) {
            this.linespace = linespace;
        }

        public int getAlignment() {
            return alignment;
        }

        public void setAlignment(int alignment) {
            this.alignment = alignment;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTextcn() {
            return textcn;
        }

        public void setTextcn(String textcn) {
            this.textcn = textcn;
        }

        public int getMaxline() {
            return maxline;
        }

        public void setMaxline(int maxline) {
            this.maxline = maxline;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        /**
         * Returns the stored list, not a copy, so edits made through it change this bean's frame.
         */
        public List<Double> getFrame() {
            return frame;
        }

        public void setFrame(List<Double> frame) {
            this.frame = frame;
        }

        public List<Integer> getFrame_int() {
            return frame_int;
        }

        public void setFrame_int(List<Integer> frame_int) {
            this.frame_int = frame_int;
        }
    }
}
