/*
 * Shows one newspaper article passed in through the launching Intent: the paper name and title as
 * plain text, and the body as HTML rendered by RichText. initViews reads the extras and wires the
 * views, and loadData renders the content into its TextView. RichText's cache directory is set
 * before rendering, and its resources are released in onDestroy. The back button closes the
 * screen, and the status bar is drawn white with light-mode icons.
 */
package com.lz.activity.langfang.ui.epaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.network.api.FileDirProvider;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.utils.StatusBarUtils;
import com.zzhoujay.richtext.RichText;

import java.io.File;

public class ContentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_share;
    private TextView paperNameView,titleView,content;

    private String paperName;
    private String title;
    private String articleContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_paper_article;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // An extra the caller did not supply comes back null, which setText shows as empty text.
        paperName = getIntent().getStringExtra("paperName");
        title = getIntent().getStringExtra("title");
        articleContent = getIntent().getStringExtra("content");

        iv_back = (ImageView) findView(R.id.iv_back);
        iv_share = (ImageView) findView(R.id.iv_detail);
        // The share button is hidden, so its click case cannot be reached from the screen.
        iv_share.setVisibility(View.GONE);
        paperNameView = (TextView) findView(R.id.iv_author);
        titleView = (TextView) findView(R.id.epaper_article_title);
        content = (TextView) findView(R.id.epaper_article_content);

        paperNameView.setText(paperName);
        titleView.setText(title);

        // The cache directory is set here so it is in place before loadData hands the HTML to
        // RichText.
        RichText.initCacheDir(new File(FileDirProvider.CACHE));
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Hardware acceleration is turned off for this one view before the rich text is drawn into
        // it.
        content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // bind(this) tags the render with this activity.
        RichText.fromHtml(articleContent).autoFix(false).bind(this).into(content);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees what RichText holds once the screen is gone.
        RichText.recycle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_detail:
                showShare("", "", "");
                break;
        }
    }


    private void showShare(String title,String imagesUrl,String shareurl) {
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.StatusBarLightMode(this);
        StatusBarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.white));
    }

}
