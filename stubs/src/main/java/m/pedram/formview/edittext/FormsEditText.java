package m.pedram.formview.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the form-view library's FormsEditText: the edit text FormsView sets a font on.
 */
public class FormsEditText extends AppCompatEditText {

    public FormsEditText(Context context) {
        super(context);
    }

    public FormsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
