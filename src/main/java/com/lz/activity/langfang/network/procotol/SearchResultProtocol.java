/*
 * Parses search-result XML into NewsChannelNews articles and returns them in a map under
 * newChannelNewsSet, with a second list under newChannelNewsSet_Top. The shared instance's parse
 * walks the pull-parser events. An Article start tag starts a new item, each recognised child tag
 * sets one field from its text, an Article end tag appends the item, and the list end tag
 * publishes both lists. Any XML, I/O or number-format error is logged and makes the method return
 * null; a null input returns an empty map.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchResultProtocol implements Protocol {
    /**
     * Created when the class loads and returned by every getInstance call; parse keeps its state
     * in locals.
     */
    private static SearchResultProtocol instance = new SearchResultProtocol();

    private SearchResultProtocol() {
    }

    public static SearchResultProtocol getInstance() {
        return instance;
    }

    @Override
    public Map<String, Object> parse(String in) {
        // The result map; which keys it holds depends on how far parsing gets.
        Map<String, Object> datas = new HashMap<String, Object>();
        if (in != null) {
            try {
                // An item exists before the first Article tag, so field tags that arrive early are
                // written into this spare object rather than hitting null.
                NewsChannelNews newsItem = new NewsChannelNews();
                ArrayList<NewsChannelNews> newsTopSet = new ArrayList<NewsChannelNews>();
                ArrayList<NewsChannelNews> newsSet = new ArrayList<NewsChannelNews>();

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                // The string is turned back into bytes, and the parser decodes them as UTF-8.
                parser.setInput(new ByteArrayInputStream(in.getBytes()), "UTF-8");
                int eventCode = parser.getEventType();
                // One pass over the events: each iteration handles the current event, then
                // advances with next, and the loop stops at END_DOCUMENT.
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    // Reset on each event; it is set only for start tags, where it holds the
                    // element name compared against every known field.
                    String mark = null;
                    switch (eventCode) {
                        case XmlPullParser.START_TAG:
                            mark = parser.getName();
                            if ("Article".equals(mark)) {
                                newsItem = new NewsChannelNews();
                                // Each matching branch breaks out of the switch after handling its
                                // tag, so at most one field is set per start tag, and unknown tags
                                // fall to the final break.
                                break;
                            }
                            if ("artId".equals(mark)) {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the loop's next call skips past that end tag.
                                newsItem.setId(parser.nextText());
                                break;
                            }
                            if ("isTop".equals(mark)) {
                                // Numeric fields are converted only for non-empty text, and an
                                // empty element leaves the item's value untouched. Text such as 1a
                                // throws NumberFormatException, which is caught below and voids
                                // the whole result.
                                String istop = parser.nextText();
                                if (istop != null && istop.length() > 0) {
                                    newsItem.setIsTop(Integer.parseInt(istop));
                                }
                                break;
                            }
                            if ("isAds".equals(mark)) {
                                String isAds = parser.nextText();
                                if (isAds != null && isAds.length() > 0) {
                                    newsItem.setIsAds(Integer.parseInt(isAds));
                                }
                                break;
                            }
                            if ("adsPictureAddress".equals(mark)) {
                                newsItem.setAdsPictureAddress(parser.nextText());
                                break;
                            }
                            if ("linkTo".equals(mark)) {
                                newsItem.setLinkTo(parser.nextText());
                                break;
                            }
                            if ("url".equals(mark)) {
                                newsItem.setUrl(parser.nextText());
                                break;
                            }
                            if ("channelId".equals(mark)) {
                                newsItem.setChannelId(parser.nextText());
                                break;
                            }
                            if ("status".equals(mark)) {
                                String status = parser.nextText();
                                if (status != null && status.length() > 0) {
                                    newsItem.setStatus(Integer.parseInt(status));
                                }
                                break;
                            }
                            if ("createTime".equals(mark)) {
                                newsItem.setCreateTime(parser.nextText());
                                break;
                            }
                            if ("updateTime".equals(mark)) {
                                newsItem.setUpdateTime(parser.nextText());
                                break;
                            }
                            if ("hasImg".equals(mark)) {
                                String hasImg = parser.nextText();
                                if (hasImg != null && hasImg.length() > 0) {
                                    newsItem.setHasImg(Integer.parseInt(hasImg));
                                }
                                break;
                            }

                            if ("sequenceNo".equals(mark)) {
                                String sequenceNo = parser.nextText();
                                if (sequenceNo != null && sequenceNo.length() > 0) {
                                    newsItem.setSequenceNo(Integer.parseInt(sequenceNo));
                                }
                                break;
                            }
                            if ("title".equals(mark)) {
                                // Title, price and prePrice are stored only when non-empty, so an
                                // empty element keeps whatever value the item already had instead
                                // of an empty string.
                                String title = parser.nextText();
                                if (title != null && title.length() > 0) {
                                    newsItem.setTitle(title);
                                }
                                break;
                            }
                            if ("thumbnail".equals(mark)) {
                                newsItem.setThumbnail(parser.nextText());
                                break;
                            }
                            if ("summary".equals(mark)) {
                                // The summary element's text is stored through setAbstract.
                                newsItem.setAbstract(parser.nextText());
                                break;
                            }
                            if ("price".equals(mark)) {
                                String price = parser.nextText();
                                if (price != null && price.length() > 0) {
                                    newsItem.setPrice(price);
                                }
                                break;
                            }
                            if ("prePrice".equals(mark)) {
                                String prePrice = parser.nextText();
                                if (prePrice != null && prePrice.length() > 0) {
                                    newsItem.setPrePrice(prePrice);
                                }
                                break;
                            }
                            if ("publishTime".equals(mark)) {
                                // Date and time fields such as createTime, updateTime and
                                // publishTime are kept as the raw text, without parsing.
                                newsItem.setPublishTime(parser.nextText());
                                break;
                            }
                            if ("address".equals(mark)) {
                                newsItem.setAddress(parser.nextText());
                                break;
                            }
                            if ("company".equals(mark)) {
                                newsItem.setCompany(parser.nextText());
                                break;
                            }
                            if ("imageSet".equals(mark)) {
                                // imageSet and labelList arrive as single text values and are
                                // stored whole; no splitting happens here.
                                newsItem.setImageSet(parser.nextText());
                                break;
                            }
                            if ("labelList".equals(mark)) {
                                newsItem.setLabelList(parser.nextText());
                                break;
                            }
                            if ("commentCount".equals(mark)) {
                                String commentCount = parser.nextText();
                                if (commentCount != null && commentCount.length() > 0) {
                                    newsItem.setCommentCount(Integer.parseInt(commentCount));
                                }
                                break;
                            }
                            if ("salesCount".equals(mark)) {
                                String salesCount = parser.nextText();
                                if (salesCount != null && salesCount.length() > 0) {
                                    newsItem.setSalesCount(Integer.parseInt(salesCount));
                                }
                                break;
                            }
                            if ("score".equals(mark)) {
                                // score is kept as text, unlike the counts above it, so any value
                                // is accepted without a number check.
                                newsItem.setScore(parser.nextText());
                                break;
                            }
                            // Matched by exact tag name; an element whose name differs in any
                            // character falls through to the final break and is ignored.
                            if ("auther".equals(mark)) {
                                newsItem.setAuthor(parser.nextText());
                                break;
                            }
                            if ("category".equals(mark)) {
                                newsItem.setCategory(parser.nextText());
                                break;
                            }
                            if ("channeName".equals(mark)) {
                                newsItem.setChannelName(parser.nextText());
                                break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            String endTag = parser.getName();
                            if ("Article".equals(endTag)) {
                                // Every completed article goes into newsSet; a document with two
                                // Article elements yields a list of size two.
                                newsSet.add(newsItem);
                            }
                            // Both lists are put only at the list end tag; a document without that
                            // tag returns an empty map rather than null.
                            if ("list".equals(endTag)) {
                                if (newsSet != null)
                                    datas.put("newChannelNewsSet", newsSet);
                                if (newsTopSet != null)
                                    datas.put("newChannelNewsSet_Top", newsTopSet);
                            }
                            break;
                        default:
                            break;
                    }
                    eventCode = parser.next();
                }
                // Returning from inside the try keeps the populated map; any exception skips this
                // line and reaches the null assignment below.
                return datas;
            } catch (XmlPullParserException e) {
                // Logged with the parser's detail text before the stack trace is printed.
                LogUtils.e("NewsChannelGetNewsSetProtocol:error" + e.getDetail());
                e.printStackTrace();
            } catch (IOException e) {
                LogUtils.e("NewsChannelGetNewsSetProtocol:error" + e.getLocalizedMessage());
                e.printStackTrace();
            } catch (NumberFormatException e) {
                LogUtils.e("NewsChannelGetNewsSetProtocol:errorNumberFormatException" + e.getLocalizedMessage());
                e.printStackTrace();
            }

            // Signals failure: callers get null after an exception, but an empty map when the
            // input itself was null.
            datas = null;
        }

        return datas;
    }
}
