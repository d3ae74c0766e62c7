/*
 * Compound form field that inflates a layout with an edit text, a trailing icon, a required/valid
 * marker, an error label and a password eye. It keeps their look in step with the hint, type,
 * size, lines, IME action, validity, error and focus. Setters store a value and call drawInput,
 * which rebuilds every visual from the fields. Each keystroke clears the error and runs the
 * lighter miniDrawInput, then rechecks validity by input type and redraws only when the result
 * flips. Results are mirrored into an InputValidation object, and text and focus changes go to
 * this class's own listener interfaces.
 */
package com.drarevex.bookshop.ui.component.input;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drarevex.bookshop.R;

public class MaterialInput extends RelativeLayout implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {

    private AppCompatImageView inputIcon;
    private RelativeLayout inputIconRoot;
    private AppCompatImageView importantIcon;
    private AppCompatTextView errorText;
    private AppCompatEditText input;
    private RelativeLayout inputRoot;
    private String error;
    private int icon, inputType, gravity, lines, imeOption;
    private int maxLines = 15;
    boolean isInputIconVisible;
    private boolean isErrorVisible;
    private boolean isValid;
    private int height;
    private float textSize;
    private boolean isImportant;
    private OnTextChangeListener onTextChangeListener;
    private OnFocusChangeListener onFocusChangeListener;
    private String hint;
    private InputValidation validation;
    /**
     * Sentinel meaning no IME action was chosen; while imeOption holds it, drawInput leaves the
     * edit text's own IME options untouched.
     */
    private static final int defaultIme = -10516135;
    /**
     * Stored in inputType for attribute value 4 until init applies it as masked TYPE_CLASS_TEXT.
     * Either matches no switch case, so password fields only get the non-empty check.
     */
    private static final int PASSWORD = -11;
    private View passwordVisibilityLine;
    private AppCompatImageView showPass;
    private boolean isPasswordVisible;

    /**
     * No attributes are read here, so gravity and inputType keep the Java default 0, and textSize
     * takes the attribute constructor's fallback.
     */
    public MaterialInput(Context context) {
        super(context);
        // Defaults are set before init, which reads them as fallbacks (lines) or as "unset"
        // markers (height -1, imeOption).
        this.height = -1;
        this.imeOption = defaultIme;
        this.lines = 0;
        this.textSize = (int) getResources().getDimension(R.dimen.text_size_small);
        this.validation = new InputValidation();
        init(context);
    }

    public MaterialInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.height = -1;
        this.imeOption = defaultIme;
        this.lines = 0;
        this.validation = new InputValidation();
        init(context, attrs);
    }

    public MaterialInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.height = -1;
        this.imeOption = defaultIme;
        this.lines = 0;
        this.validation = new InputValidation();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialInput, 0, 0);
        hint = a.getString(2);

        // Attribute index 7 is a small enum, mapped here as follows: -1 means unset, 4 means
        // password, 1 multi-line, 2 email, 3 phone, 5 person name, and any other value is a
        // password variation, always OR-ed with TYPE_CLASS_TEXT. For phone, 0x3 | 0x1 is still
        // 0x3, so the stored value equals TYPE_CLASS_PHONE and afterTextChanged's phone case
        // matches it.
        int typeValue = a.getInt(7, -1);
        if (typeValue == -1)
            this.inputType = -1;
        else if (typeValue == 4)
            this.inputType = PASSWORD;
        else
            this.inputType = (typeValue == 1 ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : typeValue == 3 ? InputType.TYPE_CLASS_PHONE : typeValue == 2 ? InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : typeValue == 5 ? InputType.TYPE_TEXT_VARIATION_PERSON_NAME : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT;
        this.gravity = a.getInteger(0, Gravity.CENTER);
        this.icon = a.getResourceId(3, 0);
        this.maxLines = a.getInteger(5, this.maxLines);
        this.lines = a.getInteger(4, lines);
        // A missing height attribute yields -1, which setHeight turns into WRAP_CONTENT.
        this.height = a.getDimensionPixelSize(1, -1);
        this.textSize = a.getDimensionPixelSize(6, (int) getResources().getDimension(R.dimen.text_size_small));
        this.isImportant = a.getBoolean(9, this.isImportant);
        a.recycle();
        // The child views must be inflated before the type is applied below, because setInputType
        // and setTransformationMethod act on the inner edit text.
        init(context);
        // The declared type reaches the edit text. A password becomes masked plain text, the type
        // the eye toggle looks for.
        if (this.inputType == PASSWORD) {
            setInputType(InputType.TYPE_CLASS_TEXT);
            setTransformationMethod(new PasswordTransformationMethod());
        } else if (this.inputType != -1)
            setInputType(this.inputType);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_input, this, true);
        this.inputIcon = findViewById(R.id.input_icon);
        this.inputIconRoot = findViewById(R.id.input_icon_root);
        this.importantIcon = findViewById(R.id.important_img);
        this.errorText = findViewById(R.id.error_text);
        this.input = findViewById(R.id.input);
        this.inputRoot = findViewById(R.id.input_main_root);
        this.passwordVisibilityLine = findViewById(R.id.password_visibility_line);
        this.showPass = findViewById(R.id.show_password);
        input.addTextChangedListener(this);
        input.setOnClickListener(this);
        showPass.setOnClickListener(this);
        input.setOnFocusChangeListener(this);

        // Runs inside inflation, so an attribute-free instance passes its unset gravity of 0 to
        // the edit text here.
        setGravity(gravity);
        drawInput();

        invalidate();
        requestLayout();
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        input.setGravity(gravity);
    }

    /**
     * Applies the hint through a full drawInput, unlike setOnlyHint, which only updates the hint
     * and the edit text.
     */
    @SuppressWarnings("unused")
    public void setHint(String hint) {
        this.hint = hint;
        drawInput();
    }

    @SuppressWarnings("unused")
    public void setOnlyHint(String hint) {
        this.hint = hint;
        this.input.setHint(hint);
    }

    @SuppressWarnings("unused")
    public void setInputType(int inputType) {
        this.inputType = inputType;
        // Every type except plain TYPE_CLASS_TEXT gets the text class bit added for the edit text,
        // but the field keeps the argument as given. That stored value is what drawInput,
        // miniDrawInput and afterTextChanged compare against.
        this.input.setInputType(inputType != InputType.TYPE_CLASS_TEXT ? inputType | InputType.TYPE_CLASS_TEXT : inputType);
        drawInput();
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setIconSource(int src) {
        this.icon = src;
        drawInput();
    }

    @SuppressWarnings("unused")
    public void setImportant(boolean important) {
        this.isImportant = important;
        drawInput();
    }

    @SuppressWarnings("unused")
    public void setValid(boolean valid) {
        this.isValid = valid;
        // A valid field is also marked important, which sends drawInput to its second branch: tick
        // icon with six_dp padding.
        if (this.isValid)
            this.isImportant = true;
        this.validation.setValid(valid);
        drawInput();
    }

    @SuppressWarnings("unused")
    public void setTextSize(float textSize) {
        // The size is treated as pixels, because drawInput applies it with COMPLEX_UNIT_PX.
        this.textSize = textSize;
        drawInput();
    }

    /**
     * Marks the error as visible until the next text change, and redraws so the label, red icon
     * tint and error background appear.
     */
    public void setError(String error) {
        this.error = error;
        this.isErrorVisible = true;
        drawInput();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        drawInput();
    }

    @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
    public void setLines(int lines) {
        // Zero is the "not set" marker for lines, so it is ignored rather than stored.
        if (lines == 0)
            return;
        this.lines = lines;
        drawInput();
    }

    @SuppressWarnings("WeakerAccess")
    private void setMainRootBackground(@DrawableRes int source) {
        inputRoot.setBackgroundResource(source);
    }

    @SuppressWarnings("WeakerAccess")
    private void setInputIconColor(@ColorRes int color) {
        inputIcon.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
    }

    private void setHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) input.getLayoutParams();
        // Any negative stored height, including the default -1, becomes WRAP_CONTENT; otherwise
        // the pixel value is used as is.
        params.height = this.height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : this.height;
        input.setLayoutParams(params);
    }

    public void setImeOption(int imeOption) {
        // An unchanged value returns early and skips the redraw; setOnlyImeOption does the same
        // check but only updates the edit text.
        if (this.imeOption == imeOption)
            return;
        this.imeOption = imeOption;
        drawInput();
    }

    public void setOnlyImeOption(int imeOption) {
        if (this.imeOption == imeOption)
            return;
        this.imeOption = imeOption;
        this.input.setImeOptions(imeOption);
    }

    public void setRawInputType(int type) {
        this.input.setRawInputType(type);
    }

    /**
     * Full redraw derived entirely from the fields; it is safe to call repeatedly because every
     * view property it touches is set again each time.
     */
    private void drawInput() {

        if (this.imeOption != defaultIme)
            this.input.setImeOptions(this.imeOption);

        setHeight();

        // Valid but not important shows the tick with six_dp padding. In the other branch the
        // marker shows when important or valid: the tick at six_dp if valid, or the required
        // circle at eleven_dp.
        if (isValid && !isImportant) {
            int margin = getResources().getDimensionPixelSize(R.dimen.six_dp);
            importantIcon.setVisibility(VISIBLE);
            importantIcon.setImageResource(R.drawable.ic_tick);
            importantIcon.setPadding(margin, margin, margin, margin);
        } else {
            int margin = getResources().getDimensionPixelSize(
                    isValid ? R.dimen.six_dp : R.dimen.eleven_dp);
            importantIcon.setPadding(margin, margin, margin, margin);
            importantIcon.setVisibility(isImportant | isValid ? VISIBLE : View.GONE);
            importantIcon.setImageResource(isValid ? R.drawable.ic_tick : R.drawable.important_circle);
        }
        this.input.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        this.input.setHint(hint);
        this.input.setMaxLines(maxLines);
        // Zero lines leaves the edit text's line count as it was, so only maxLines limits growth.
        if (this.lines != 0)
            this.input.setLines(this.lines);

        if (icon != 0)
            this.inputIcon.setImageResource(this.icon);

        // The icon is tinted red while an error shows and green otherwise.
        setInputIconColor(isErrorVisible ? R.color.error_input_color : R.color.success_input_color);

        inputIconRoot.setVisibility(isInputIconVisible ? VISIBLE : View.GONE);
        // The eye appears only for plain-text fields currently masked or unmasked by the toggle's
        // two transformation methods, and only when the icon area is visible, that is when there
        // is text.
        if (inputType == InputType.TYPE_CLASS_TEXT &&
                (input.getTransformationMethod() instanceof PasswordTransformationMethod ||
                        input.getTransformationMethod() instanceof SingleLineTransformationMethod)) {
            showPass.setVisibility(isInputIconVisible ? VISIBLE : View.GONE);
        } else {
            showPass.setVisibility(View.GONE);
        }

        // The right padding widens when the icon area is visible, so typed text does not run under
        // the icon.
        int paddingRight = getResources().getDimensionPixelSize(
                isInputIconVisible ? R.dimen.input_padding_right : R.dimen.sixteen_dp);
        this.input.setPadding(
                this.input.getPaddingLeft(),
                this.input.getPaddingTop(),
                paddingRight,
                this.input.getPaddingBottom());
        this.errorText.setText(this.error);
        this.errorText.setVisibility(isErrorVisible ? VISIBLE : View.GONE);
        // Error wins over focus, and focus wins over the default look; the success background is
        // set only by onFocusChange on blur.
        int inputBackground = isErrorVisible ? InputBackground.ERROR :
                input.hasFocus() ? InputBackground.ACTIVE :
                        InputBackground.DEFAULT;
        setMainRootBackground(inputBackground);
        invalidate();
        requestLayout();
    }

    public void setText(String text) {
        // Null is turned into an empty string before it reaches the edit text.
        text = text == null ? "" : text;
        this.input.setText(text);
    }

    /**
     * Per-keystroke subset of drawInput that updates only visibility, background, tint and
     * padding. It skips setters whose target already holds the wanted value, so typing avoids a
     * full relayout.
     */
    private void miniDrawInput() {
        int inputBackground = isErrorVisible ? InputBackground.ERROR :
                input.hasFocus() ? InputBackground.ACTIVE :
                        InputBackground.DEFAULT;
        int errorVisible = isErrorVisible ? VISIBLE : View.GONE;
        int inputIconVisible = isInputIconVisible ? VISIBLE : View.GONE;

        if (inputIconRoot.getVisibility() != inputIconVisible) {
            inputIconRoot.setVisibility(inputIconVisible);
            if (inputType == InputType.TYPE_CLASS_TEXT) {
                if (input.getTransformationMethod() instanceof PasswordTransformationMethod ||
                        input.getTransformationMethod() instanceof SingleLineTransformationMethod) {
                    showPass.setVisibility(inputIconVisible);
                } else {
                    showPass.setVisibility(View.GONE);
                }
            } else {
                showPass.setVisibility(View.GONE);
            }

        }
        if (errorText.getVisibility() != errorVisible)
            errorText.setVisibility(errorVisible);
        setMainRootBackground(inputBackground);
        setInputIconColor(isErrorVisible ? R.color.error_input_color : R.color.success_input_color);
        int paddingRight = getResources().getDimensionPixelSize(
                isInputIconVisible ? R.dimen.input_padding_right : R.dimen.sixteen_dp);
        if (paddingRight != this.input.getPaddingRight())
            this.input.setPadding(
                    this.input.getPaddingLeft(),
                    this.input.getPaddingTop(),
                    paddingRight,
                    this.input.getPaddingBottom());
    }

    @SuppressWarnings("WeakerAccess")
    public Editable getText() {
        return this.input.getText();
    }

    @SuppressWarnings("unused")
    public String getStringText() {
        return this.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any edit hides a previously set error, and the trailing icon area shows only while there
        // is text.
        this.isErrorVisible = false;
        this.isInputIconVisible = charSequence.toString().length() > 0;
        miniDrawInput();

        if (this.onTextChangeListener != null)
            this.onTextChangeListener.onTextChange(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (inputType) {

            case InputType.TYPE_CLASS_PHONE:
                // The text is trimmed before checking. The InputValidation object is updated on
                // every edit, while the redraw below runs only when validity changes.
                boolean isPhoneValid = isPhoneValid(((editable.toString().trim())));
                this.validation.setValid(isPhoneValid);
                this.validation.setMessage(getContext().getString(R.string.error_phone_number_format));
                if (isPhoneValid == this.isValid)
                    return;
                this.isValid = isPhoneValid;
                drawInput();
                break;

            // Matches only a stored type equal to TYPE_CLASS_TEXT |
            // TYPE_TEXT_VARIATION_EMAIL_ADDRESS, the value produced by attribute 2.
            case InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
                boolean isEmailValid = isEmailValid(((editable.toString().trim())));
                this.validation.setValid(isEmailValid);
                this.validation.setMessage(getContext().getString(R.string.error_email_format));
                if (isEmailValid == this.isValid)
                    return;
                this.isValid = isEmailValid;
                drawInput();
                break;

            // Every other type, password included, is valid when its trimmed text is non-empty;
            // this case does not update the validation object.
            default:
                boolean isValid = editable.toString().trim().length() > 0;
                if (isValid == this.isValid)
                    return;
                this.isValid = isValid;
                drawInput();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public InputValidation getValidation() {
        // Builds a validation object if none exists, so callers never receive null.
        if (this.validation == null)
            this.validation = new InputValidation();
        return this.validation;
    }

    private boolean isEmailValid(String s) {
        return Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    private boolean isPhoneValid(String phone) {
        String PERSIAN_MOBILE_PHONE_PREFIX = "09";
        int PERSIAN_MOBILE_PHONE_LENGTH = 11;
        // Valid only when the text starts with "09" and is exactly 11 characters. For example,
        // "09123456789" passes, while "0912345678" at 10 characters fails.
        return !phone.startsWith(PERSIAN_MOBILE_PHONE_PREFIX) ? false : phone.length() == PERSIAN_MOBILE_PHONE_LENGTH;
    }

    /**
     * Stores a listener of this class's own interface, which receives this MaterialInput rather
     * than the inner edit text.
     */
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    @SuppressWarnings("unused")
    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public void setMaxLength(int length) {
        // Replaces any filters already set on the edit text with this single length limit.
        this.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The listener is told first, then a visible error keeps its background regardless of
        // focus.
        if (this.onFocusChangeListener != null)
            this.onFocusChangeListener.onFocusChange(this, hasFocus);
        if (this.isErrorVisible)
            return;
        // Focus shows the active background; losing focus shows the success background only if the
        // last validity check passed.
        if (hasFocus)
            setMainRootBackground(InputBackground.ACTIVE);
        else
            setMainRootBackground(this.isValid ? InputBackground.SUCCESS : InputBackground.DEFAULT);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.show_password) {
            this.isPasswordVisible = !this.isPasswordVisible;
            showPassword(isPasswordVisible);
        } else if (this.onFocusChangeListener != null)
            this.onFocusChangeListener.onFocusChange(this, true);
    }

    private void showPassword(boolean visible) {
        animatePasswordVisibility(visible);
        if (visible) {
            // Both branches reset the type to plain text, so drawInput's eye check keeps matching.
            // Only the transformation decides whether characters are masked.
            this.input.setInputType(InputType.TYPE_CLASS_TEXT);
            this.input.setTransformationMethod(new SingleLineTransformationMethod());
        } else {
            this.input.setInputType(InputType.TYPE_CLASS_TEXT);
            this.input.setTransformationMethod(new PasswordTransformationMethod());
        }
        // Moves the cursor to the end of the current text after the type and transformation
        // change.
        this.input.setSelection(this.input.getText().length());
    }

    private void animatePasswordVisibility(boolean visible) {
        // Over 200 ms, the line's height grows from 0 to icon_size2 pixels when the password is
        // revealed, and shrinks back to 0 when it is masked again.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(visible ? 0 : getResources().getDimensionPixelSize(R.dimen.icon_size2),
                visible ? getResources().getDimensionPixelSize(R.dimen.icon_size2) : 0);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(animation -> {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams)
                    passwordVisibilityLine.getLayoutParams();
            layoutParams.height = (Integer) animation.getAnimatedValue();
            passwordVisibilityLine.setLayoutParams(layoutParams);
        });
        valueAnimator.start();
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        this.input.setTransformationMethod(transformationMethod);
    }


    /**
     * Drawable resources for the four background states: default, error, success and active
     * (focused).
     */
    private static class InputBackground {
        static final int DEFAULT = R.drawable.default_input_background;
        static final int ERROR = R.drawable.error_input_background;
        static final int SUCCESS = R.drawable.success_input_background;
        static final int ACTIVE = R.drawable.active_input_background;
    }

    /**
     * Focus callback that reports this compound view rather than its inner edit text; clicks on
     * the edit text also call it with true.
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public interface OnFocusChangeListener {
        void onFocusChange(MaterialInput input, boolean focused);
    }

    @SuppressWarnings("RedundantSuppression")
    public interface OnTextChangeListener {
        void onTextChange(String str);
    }
}
