// Stand-in for the PDF renderer library's PDFView (not served here): a plain view that keeps the
// file and page it is asked to load and draws the file's name instead of the document.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * Loading goes through a configurator: pdfView.fromFile(file).defaultPage(1).load().
 */
public class PDFView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File mFile;
    private int mDefaultPage;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Starts loading the given file; nothing happens before load() is called on the result.
     */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFile == null) {
            return;
        }
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mFile.getName(), getWidth() / 2f, y, mTextPaint);
    }

    private void load(File file, int defaultPage) {
        mFile = file;
        mDefaultPage = defaultPage;
        invalidate();
    }

    public class Configurator {

        private final File mConfiguredFile;
        private int mPage = 1;

        private Configurator(File file) {
            mConfiguredFile = file;
        }

        /**
         * The page shown first, counted from 1.
         */
        public Configurator defaultPage(int page) {
            mPage = page;
            return this;
        }

        public void load() {
            PDFView.this.load(mConfiguredFile, mPage);
        }
    }
}
