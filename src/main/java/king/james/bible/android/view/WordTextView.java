/*
 * Renders HTML into the view and turns a tap on an embedded link into a parsed BibleUrl passed to
 * a listener. setHTMLText stores the spannable text that onSelectionChanged searches for link
 * spans, so until it has run, or while no listener is set, selection changes do nothing.
 */
package king.james.bible.android.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import king.james.bible.android.model.dictionary.BibleUrl;
import king.james.bible.android.utils.UlTagHandler;
import king.james.bible.android.utils.UrlUtil;

public class WordTextView extends TextView {
    private OnSelectionListener mOnSelectionListener;
    /**
     * Holds the same text the view displays, so selection offsets index straight into its spans.
     */
    private SpannableStringBuilder builder;
    /**
     * Offset of the last link dispatched; the next collapsed selection at that offset is skipped
     * and this resets to -1.
     */
    private int lastSelStart;

    public WordTextView(Context context) {
        super(context);
    }

    public WordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WordTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnSelectionViewListener(OnSelectionListener listener) {
        mOnSelectionListener = listener;
    }

    // A collapsed selection that lands on a link span is treated as a tap on that link;
    // a repeated selection at the same position is ignored once.
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (!(mOnSelectionListener == null || builder == null)) {
            // A negative end means the view has no selection.
            if (selEnd < 0) {
                return;
            }
            if (selEnd == selStart) {
                if (lastSelStart == selStart) {
                    lastSelStart = -1;
                    return;
                }
                if (selStart <= getSelectionEnd() && selStart >= getSelectionStart()) {
                    // With start equal to end this finds spans that touch the tapped offset; only
                    // the first one is used.
                    URLSpan[] urlSpans = builder.getSpans(selStart, selStart, URLSpan.class);
                    if (urlSpans.length < 1) {
                        return;
                    }
                    BibleUrl bibleUrl = UrlUtil.getBibleUrlModel(urlSpans[0].getURL());
                    if (bibleUrl == null) {
                        return;
                    }
                    // Recorded before dispatch, so a second selection event at the same offset is
                    // dropped.
                    lastSelStart = selStart;
                    mOnSelectionListener.onUrlClick(bibleUrl);
                }
            }
        }
    }

    public void setHTMLText(String str) {
        // Parses without an image getter and lets UlTagHandler handle tags the parser leaves to
        // it.
        builder = new SpannableStringBuilder().append(new SpannableString(Html.fromHtml(str, null, new UlTagHandler())));
        super.setText(builder, TextView.BufferType.SPANNABLE);
    }

    public interface OnSelectionListener {
        void onUrlClick(BibleUrl bibleUrl);
    }
}
