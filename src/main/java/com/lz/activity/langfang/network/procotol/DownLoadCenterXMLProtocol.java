/*
 * Parses a download-center XML string into a map of subjects, volumels and plates, where each
 * plate carries its regions and articles, plus a list of region files and two size strings. A
 * single pull-parser loop builds beans at start tags and appends them to their list at the
 * matching end tag. Boolean flags mark which bean is open, so that shared child names such as id,
 * name and path reach the right object. Nothing is collected until a contact start tag creates the
 * result map, and each bean list is put into the map only when its container tag closes.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.database.bean.Article;
import com.lz.activity.langfang.database.bean.Plate;
import com.lz.activity.langfang.database.bean.Region;
import com.lz.activity.langfang.database.bean.Subject;
import com.lz.activity.langfang.database.bean.Volumel;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 下载中心报刊列表协议
 */
public class DownLoadCenterXMLProtocol implements Protocol {

	static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Eager shared instance; parse keeps all of its state in locals, so each call starts clean.
	 */
	private static DownLoadCenterXMLProtocol instance = new DownLoadCenterXMLProtocol();

	private DownLoadCenterXMLProtocol() {

	}

	public static DownLoadCenterXMLProtocol getInstance() {
		return instance;
	}

	/**
	 * Returns null if no contact element is met, and otherwise the map as filled so far, even when
	 * an XmlPullParserException or IOException stops the loop early.
	 */
	@Override
	public Map<String, Object> parse(String in) {
		Map<String, Object> map = null;
		Subject subject = null;
		Volumel volumel = null;
		Plate plates = null;
		Region region = null;
		Article articles = null;
		List<Subject> listSubject = null;
		List<Volumel> listVolumel = null;
		List<Plate> listPlates = null;
		List<Region> listRegion = null;
		List<Article> listArticles = null;
		List<String> listRegionFiles = null;

		// Each flag is true between a bean's start and end tag, and child tags are only read into
		// a bean while its flag is set.
		boolean flagSubject = false;
		boolean flagVolumel = false;
		boolean flagPlates = false;
		boolean flagRegion = false;
		boolean flagArticles = false;
		String totalSize = null;
		String filesSize = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(new StringReader(in));

			int evenTType = parser.getEventType();

			while (evenTType != XmlPullParser.END_DOCUMENT) {
				switch (evenTType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("contact".equals(parser.getName())) {
						// Creating the map here enables every other start-tag branch below;
						// listRegionFiles is reset for the same contact element.
						map = new HashMap<String, Object>();
						listRegionFiles = new ArrayList<String>();
					}
					if (map != null) {
						if ("subjects".equals(parser.getName())) {
							listSubject = new ArrayList<Subject>();
						}
						if (listSubject != null) {
							if ("subject".equals(parser.getName())) {
								subject = new Subject();
								flagSubject = true;
							}
							if (flagSubject && subject != null) {
								if ("id".equals(parser.getName())) {
									// Integer.valueOf throws NumberFormatException on non-numeric
									// text, and this method does not catch that exception, so it
									// reaches the caller.
									subject.setId(Integer.valueOf(parser
											.nextText()));
								}
								if ("name".equals(parser.getName())) {
									subject.setName(parser.nextText());
								}
								if ("logoPath".equals(parser.getName())) {
									subject.setLogoPath(parser.nextText());
								}
							}
						}
						if ("volumels".equals(parser.getName())) {
							listVolumel = new ArrayList<Volumel>();
						}
						if (listVolumel != null) {
							if ("volumel".equals(parser.getName())) {
								volumel = new Volumel();
								flagVolumel = true;
							}
							if (flagVolumel && volumel != null) {
								if ("id".equals(parser.getName())) {
									volumel.setId(Integer.valueOf(parser
											.nextText()));
								}
								if ("name".equals(parser.getName())) {
									volumel.setName(parser.nextText());
								}
								if ("publishDate".equals(parser.getName())) {
									volumel.setPublishDate(parser.nextText());
								}
							}
						}
						if ("plates".equals(parser.getName())) {
							listPlates = new ArrayList<Plate>();
						}
						if (listPlates != null) {
							if ("plate".equals(parser.getName())) {
								plates = new Plate();
								flagPlates = true;
							}
							if (flagPlates && plates != null) {
								// Plate fields are read only while no region is open, because
								// region children reuse the names id and path; inside a region
								// those tags go to the Region bean instead.
								if (!flagRegion) {
									if ("id".equals(parser.getName())) {
										plates.setId(Integer.valueOf(parser
												.nextText()));
									} else if ("name".equals(parser.getName())) {
										plates.setName(parser.nextText());
									} else if ("path".equals(parser.getName())) {
										plates.setPath(parser.nextText());
									} else if ("thumbnail".equals(parser
											.getName())) {
										plates.setThumbnail(parser.nextText());
									} else if ("productName".equals(parser
											.getName())) {
										plates.setProductName(parser.nextText());
									} else if ("isExistRegion".equals(parser
											.getName())) {
										plates.setIsExistRegion(Integer
												.valueOf(parser.nextText()));
									} else if ("subjectId".equals(parser
											.getName())) {
										plates.getSubject().setId(
												Integer.valueOf(parser
														.nextText()));
									} else if ("subjectName".equals(parser
											.getName())) {
										plates.getSubject().setName(
												parser.nextText());
									}
								}
								// A new regions tag replaces the previous list; when the regions
								// tag closes, the list is attached to the plate currently open.
								if ("regions".equals(parser.getName())) {
									listRegion = new ArrayList<Region>();
								}
								if (listRegion != null) {
									if ("region".equals(parser.getName())) {
										region = new Region();
										flagRegion = true;
									}
									if (flagRegion && region != null) {
										if ("id".equals(parser.getName())) {
											region.setId(parser.nextText());
										} else if ("left".equals(parser
												.getName())) {
											region.setLeft(parser.nextText());
										} else if ("top".equals(parser
												.getName())) {
											region.setTop(parser.nextText());
										} else if ("width".equals(parser
												.getName())) {
											region.setWidth(parser.nextText());
										} else if ("height".equals(parser
												.getName())) {
											region.setHeight(parser.nextText());
										} else if ("path".equals(parser
												.getName())) {
											region.setPath(parser.nextText());
										}
									}
								}

								// Articles read only serialNo and title; the list is attached to
								// the current plate when the articles tag closes.
								if ("articles".equals(parser.getName())) {
									listArticles = new ArrayList<Article>();
								} else if ("article".equals(parser.getName())) {
									articles = new Article();
									flagArticles = true;
								}
								if (flagArticles && articles != null) {
									if ("serialNo".equals(parser.getName())) {
										articles.setSerialNo(parser.nextText());
									} else if ("title".equals(parser.getName())) {
										articles.setTitle(parser.nextText());
									}
								}

							}
						}
						if (listRegionFiles != null) {
							// regionFile entries are gathered anywhere inside contact, independent
							// of the subject, volumel and plate flags.
							if ("regionFile".equals(parser.getName())) {
								listRegionFiles.add(parser.nextText());
							}
						}
						if ("totalSize".equals(parser.getName())) {
							totalSize = parser.nextText();
						}
						if ("filesSize".equals(parser.getName())) {
							filesSize = parser.nextText();
						}
						if ("regionSrc".equals(parser.getName())) {
							// regionSrc is written to the map immediately rather than at the
							// contact end tag, so it stays in the map even if parsing later stops.
							map.put("regionSrc", parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Closing an item tag appends the bean to its list and clears its flag.
					// Closing a container tag publishes the list under listSubject, listVolumel or
					// listPlates.
					if ("subject".equals(parser.getName())) {
						listSubject.add(subject);
						flagSubject = false;
					} else if ("subjects".equals(parser.getName())) {
						map.put("listSubject", listSubject);
					}

					if ("volumel".equals(parser.getName())) {
						listVolumel.add(volumel);
						flagVolumel = false;
					} else if ("volumels".equals(parser.getName())) {
						map.put("listVolumel", listVolumel);
					}

					if ("plate".equals(parser.getName())) {
						listPlates.add(plates);
						flagPlates = false;
					} else if ("plates".equals(parser.getName())) {
						map.put("listPlates", listPlates);
					}
					if ("region".equals(parser.getName())) {
						listRegion.add(region);
						flagRegion = false;
					} else if ("regions".equals(parser.getName())) {
						// Uses whichever plate was last started, so a regions block belongs to the
						// plate that encloses it.
						plates.setRegion(listRegion);
					}

					if ("article".equals(parser.getName())) {
						listArticles.add(articles);
						flagArticles = false;
					} else if ("articles".equals(parser.getName())) {
						plates.setListArticles(listArticles);
					}
					// The sizes and the region file list are published only here, under ttSize,
					// fSize and listRegionFiles.
					if ("contact".equals(parser.getName())) {
						map.put("listRegionFiles", listRegionFiles);
						map.put("ttSize", totalSize);
						map.put("fSize", filesSize);
					}
					break;
				}
				evenTType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}
}
