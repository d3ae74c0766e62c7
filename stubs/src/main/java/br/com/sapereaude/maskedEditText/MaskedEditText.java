package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.drarevex.bookshop.R;

/**
 * Stand-in for the masked-edit-text library's MaskedEditText. The text shows the typed characters
 * in the slots of a mask such as ####/##/## (the slot is char_representation, '#' by default)
 * with the mask's other characters between them; with keep_hint the slots not typed yet show the
 * hint's character at the same place. getRawText() gives the typed characters only.
 */
public class MaskedEditText extends AppCompatEditText {

    private final StringBuilder raw = new StringBuilder();
    private String mask;
    private char slot = '#';
    private boolean keepHint;
    private boolean formatting;
    private int cursor;

    public MaskedEditText(Context context) {
        super(context);
        init(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
        mask = a.getString(R.styleable.MaskedEditText_mask);
        String representation = a.getString(R.styleable.MaskedEditText_char_representation);
        keepHint = a.getBoolean(R.styleable.MaskedEditText_keep_hint, false);
        a.recycle();
        if (representation != null && !representation.isEmpty())
            slot = representation.charAt(0);
        if (mask == null)
            return;
        addTextChangedListener(new MaskWatcher());
        setText(getText().toString());
    }

    public String getRawText() {
        return raw.toString();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putString("raw", raw.toString());
        return state;
    }

    // The saved text holds hint characters, so the typed ones come back from the bundle instead.
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        raw.replace(0, raw.length(), bundle.getString("raw"));
        formatting = true;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        cursor = raw.length();
        show(getText());
    }

    // Input filters (inputType="date" keeps digits and separators) would strip the hint's
    // characters, so they are set aside while the text is rewritten.
    private void show(Editable s) {
        formatting = true;
        String text = format();
        if (!text.contentEquals(s)) {
            InputFilter[] filters = s.getFilters();
            s.setFilters(new InputFilter[0]);
            s.replace(0, s.length(), text);
            s.setFilters(filters);
        }
        formatting = false;
        setSelection(Math.min(positionOfSlot(cursor), s.length()));
    }

    private String format() {
        CharSequence hint = getHint();
        StringBuilder text = new StringBuilder();
        for (int i = 0, k = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c != slot) {
                if (k >= raw.length() && !keepHint)
                    break;
                text.append(c);
            } else if (k < raw.length()) {
                text.append(raw.charAt(k++));
            } else if (keepHint && hint != null && i < hint.length()) {
                text.append(hint.charAt(i));
            } else {
                break;
            }
        }
        return text.toString();
    }

    private int slotsBefore(int position) {
        int count = 0;
        for (int i = 0; i < Math.min(position, mask.length()); i++)
            if (mask.charAt(i) == slot)
                count++;
        return count;
    }

    private int positionOfSlot(int index) {
        for (int i = 0; i < mask.length(); i++)
            if (mask.charAt(i) == slot && index-- == 0)
                return i;
        return mask.length();
    }

    private class MaskWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (formatting)
                return;
            int from = Math.min(slotsBefore(start), raw.length());
            int to = Math.min(slotsBefore(start + before), raw.length());
            // Deleting only separators or hint characters deletes the typed character before them.
            if (from == to && before > 0 && count == 0 && from > 0)
                from--;
            raw.delete(from, to);
            cursor = from;
            for (int i = start; i < start + count; i++)
                if (mask.indexOf(s.charAt(i)) < 0)
                    raw.insert(cursor++, s.charAt(i));
            int slots = slotsBefore(mask.length());
            if (raw.length() > slots)
                raw.setLength(slots);
            cursor = Math.min(cursor, slots);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!formatting)
                show(s);
        }
    }
}
