/*
 * Shows a full-screen help image from the assets; a tap clears the "isfirstuse" preference, opens
 * an email chooser prefilled with recipient, subject and body text, and closes this screen.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;

public class BaoiaoFirstActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The image view is built in code and becomes the whole content view, with no layout file.
        ImageView img = new ImageView(getApplication());
        img.setImageDrawable(Helpers.getImageFromAssetFile(getApplication(),
                "help_baoliao.png"));
        setContentView(img);
        img.setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View arg0)
            {
                // The flag is stored as false on the tap itself, whether or not the user goes on
                // to send a mail.
                SharePrefrenceUtil.saveBoolean(BaoiaoFirstActivity.this,
                        "isfirstuse", false);
                
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                // The "message/rfc822" type narrows the chooser to apps that handle mail content.
                i.setType("message/rfc822"); // 设置邮件格式
                i.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] { "reporter@mail.example" }); // 接收人
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "我要报料"); // 主题
                i.putExtra(android.content.Intent.EXTRA_TEXT, "报料内容：");
                BaoiaoFirstActivity.this.startActivity(Intent.createChooser(i,
                        getResources().getString(R.string.choseEmail)));
                // Finishing right after launching the chooser keeps Back from returning to the
                // help image.
                BaoiaoFirstActivity.this.finish();
            }
        });
    }
}
