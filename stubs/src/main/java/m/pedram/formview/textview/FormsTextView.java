package m.pedram.formview.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the form-view library's FormsTextView: the text view FormsView sets a font on.
 */
public class FormsTextView extends AppCompatTextView {

    public FormsTextView(Context context) {
        super(context);
    }

    public FormsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
