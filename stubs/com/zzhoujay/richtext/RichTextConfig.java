// Stand-in for RichText (com.zzhoujay.richtext): renders HTML into a TextView with android.text.Html.
package com.zzhoujay.richtext;

import android.widget.TextView;

/** The settings of one render, made by RichText.fromHtml and finished by into(). */
public class RichTextConfig {

    final String source;
    boolean autoFix = true;
    Object tag;

    RichTextConfig(String source) {
        this.source = source;
    }

    /** Whether images are scaled to the TextView's width (true) or keep the size the HTML gives. */
    public RichTextConfig autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    /** Ties the render to an owner, such as the screen showing it, until RichText.recycle(). */
    public RichTextConfig bind(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Renders into the TextView now; images appear as they arrive. */
    public RichText into(TextView textView) {
        RichText richText = new RichText(this, textView);
        richText.render();
        return richText;
    }
}
