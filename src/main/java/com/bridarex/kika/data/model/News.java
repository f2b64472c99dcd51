/*
 * Data holder for a news post whose field names match the keys of a post's JSON. The nested title,
 * excerpt and content objects each hold only a rendered string.
 */
package com.bridarex.kika.data.model;

public class News {
    public int    id;
    public String date;
    public String date_gmt;
    public String modified;
    public String modified_gmt;
    public String link;
    public String type;
    public String comment_status;
    public String format;
    
    public String featured_image_url;
    public int    featured_image;
    
    public TitleEntity title;//": { "rendered": "这是一篇测试题目" },
    public ExcerptEntity excerpt;//": { "rendered": "没有内容什么都没有只有摘要没有内容什么都没有只有摘要没有内容什么没有什么都没有只有摘要没有内容什么都没有只有摘要没有内容什么\n" },
    /**
     * rendered can contain HTML markup such as line-break tags, not only plain text.
     */
    public ContentEntity content;//": { "rendered": "这是一篇教程<br />\n没有内容什么都没有<br />\n没有内容什么都没有<br />\n没有内容什么都没有<br />\n没有内容什" },
    public int author;//": 2
    
    public static class ExcerptEntity{
        public String rendered;
    }
    public static class TitleEntity{
        public String rendered;
    }
    public static class ContentEntity{
        public String rendered;
    }
}
