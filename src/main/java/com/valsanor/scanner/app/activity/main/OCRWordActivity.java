/*
 * Shows an OCR result with the source image and the recognised text in an editable box, plus
 * actions to copy, strip line breaks, restore the original, resize the text area and export.
 * Callers launch it through open, which passes an image URI string and the text as intent extras.
 * onInit reads both back, fills the views and installs every click handler. The export sheet
 * routes to three share methods, each reading the box's text at the moment it runs. The resize
 * toggle drives the nested weight animation on the text container.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import java.io.File;
import java.io.FileOutputStream;

import ui.dialog.ActionSheetDialog;
import max.main.UiElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import app.file.FileShareUtil;

public class OCRWordActivity extends BaseFeatureActivity {

    static {
        // Points Apache POI's XML stream factories at the Aalto StAX classes; the static block
        // sets them once, when the class loads, before shareWord can build any XWPFDocument.
        System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");
    }

    Element iv_img;

    Element et_content;

    Element ll_content;

    Element rl_full;

    Element tv_full;

    Element iv_full;

    Element ll_copy;

    Element ll_no_return;

    Element ll_restore;

    Element export;

    /**
     * False on open and flipped after each click on rl_full; it picks which direction the next
     * click animates.
     */
    boolean full = false;

    /**
     * The recognised text as it came, which restore returns to; copy and every export use the box's
     * text.
     */
    String content;

    /**
     * Kept as a field so each item's listener can dismiss the sheet it belongs to; each export tap
     * replaces it.
     */
    ActionSheetDialog actionSheetDialog;

    /**
     * The image must be a URI string, because onInit hands it to Uri.parse. The launch goes
     * through curr_max's context and startActivity rather than a context from the caller.
     */
    public static void open(String image, String text) {
        Intent intent = new Intent(curr_max.getContext(), OCRWordActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("text", text);
        curr_max.startActivity(intent);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_ocr_word;
    }

    @Override
    protected void onInit() {
        showNavBar("文字识别", true);

        Intent intent = getIntent();

        // Stored apart from the box so later edits leave the restore value untouched; a missing
        // extra gives null.
        content = intent.getStringExtra("text");

        et_content.text(content);

        String image = intent.getStringExtra("image");

        // Decodes the bitmap from the URI passed to open, so the image extra has to be present
        // here.
        Bitmap b = appContext.util().getImageProcessor().fromUri(appContext.getContext(), Uri.parse(image));

        iv_img.image(b);

        ll_copy.click(v -> {
            appContext.clipboardText(et_content.text());
            appContext.toast("文本已经复制");
        });

        ll_no_return.click(v -> {
            // Removes CR LF pairs, then lone LF, then lone CR, with nothing put in their place.
            // For example, a line "ab" followed by a line "cd" becomes "abcd", with no space
            // added.
            et_content.text(et_content.text().replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("\r", ""));
        });

        ll_restore.click(v -> {
            et_content.text(content);
        });

        // A new sheet is built on every tap. Each item runs its share method before dismissing,
        // and the share methods catch and print their own exceptions.
        export.click(v -> {
            actionSheetDialog = ActionSheetDialog.create(appContext)
                    .addItem("导出Word", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareWord();
                            actionSheetDialog.dismiss();
                        }
                    })
                    .addItem("导出TXT", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareTxt();
                            actionSheetDialog.dismiss();
                        }
                    })
                    .addItem("导出文本", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareContent();
                            actionSheetDialog.dismiss();
                        }
                    })
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionSheetDialog.dismiss();
                        }
                    })
                    .build();
        });

        rl_full.click(v -> {
            // When full is true, the container's weight goes from 0 to 2 and the label and arrow
            // switch. Otherwise it goes from 2 to 0. Both branches use duration 500, listener
            // callbacks that do nothing, and the same trailing true flag.
            if (full) {
                ExpandAnimation ea = new ExpandAnimation(0, 2);
                tv_full.text("文本全屏");
                iv_full.image(R.mipmap.icon_drop_up);
                ll_content.animate(ea, 500, new UiElement.AnimationListener() {
                    @Override
                    public void onAnimationStart(UiElement el, Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(UiElement el, Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(UiElement el, Animation animation) {

                    }
                }, true);
            } else {
                ExpandAnimation ea = new ExpandAnimation(2, 0);
                tv_full.text("显示图片");
                iv_full.image(R.mipmap.icon_drop_down);
                ll_content.animate(ea, 500, new UiElement.AnimationListener() {
                    @Override
                    public void onAnimationStart(UiElement el, Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(UiElement el, Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(UiElement el, Animation animation) {

                    }
                }, true);
            }

            // Flipped as soon as the animation starts, not when it ends, so quick repeated taps
            // alternate direction per tap.
            full = !full;
        });
    }

    void shareContent() {
        try {
            // Passes the box's current text straight to the share helper without writing a file;
            // failures are only printed.
            FileShareUtil.shareText(appContext.getContext(), et_content.text());
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    void shareTxt() {
        // Uses an ocr_files folder under the cache directory with the fixed name export.txt, so
        // each TXT export overwrites the previous one.
        String temp = appContext.dirCache() + "/ocr_files";
        String path = temp + "/export.txt";

        try {
            File file = new File(temp);
            if (!file.exists()) {
                // mkdir creates only the last folder, so the directory from dirCache must already
                // exist.
                file.mkdir();
            }
            FileOutputStream ostream = new FileOutputStream(path);
            // getBytes with no argument uses the platform default charset, which on Android is
            // UTF-8.
            ostream.write(et_content.text().getBytes());
            ostream.close();

            // Shared only after close, so the whole text is on disk when the receiving app opens
            // it.
            FileShareUtil.shareFile(appContext.getContext(), new File(path));
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    void shareWord() {
        // The whole text goes into one run of one paragraph; it is not split at line breaks.
        XWPFDocument document = new XWPFDocument();
        XWPFParagraph paragraph = document.createParagraph();
        XWPFRun run = paragraph.createRun();
        run.setText(et_content.text());

        String temp = appContext.dirCache() + "/ocr_files";
        // Same folder as the TXT export but the fixed name export.docx, so each Word export
        // replaces the last.
        String path = temp + "/export.docx";

        try {
            File file = new File(temp);
            if (!file.exists()) {
                file.mkdir();
            }
            FileOutputStream ostream = new FileOutputStream(path);
            document.write(ostream);
            ostream.close();

            FileShareUtil.shareFile(appContext.getContext(), new File(path));
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    /**
     * Animates ll_content's LinearLayout weight by rewriting its layout params on every frame. The
     * cast requires ll_content's parent to be a LinearLayout.
     */
    private class ExpandAnimation extends Animation {
        private final float mStartWeight;
        private final float mDeltaWeight;

        public ExpandAnimation(float startWeight, float endWeight) {
            mStartWeight = startWeight;
            // Stores the signed change; for example, (2, 0) gives start 2 and delta -2.
            mDeltaWeight = endWeight - mStartWeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) ll_content.getLayoutParams();
            // With start 2 and delta -2, an interpolatedTime of 0.25 gives 2 - 0.5 = 1.5, and 1.0
            // ends at 0.
            lp.weight = (mStartWeight + (mDeltaWeight * interpolatedTime));
            // Setting the params again makes the view request a layout pass; changing the weight
            // field alone would not re-measure anything.
            ll_content.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
