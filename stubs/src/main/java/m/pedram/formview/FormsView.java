package m.pedram.formview;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Stand-in for the form-view library's FormsView: puts the bold or the normal typeface the
 * Builder was given on a view.
 */
public class FormsView {

    private final Typeface bold;
    private final Typeface normal;
    private final boolean isBold;

    private FormsView(Builder builder) {
        bold = builder.bold;
        normal = builder.normal;
        isBold = builder.isBold;
    }

    public void setFont(TextView view) {
        view.setTypeface(isBold ? bold : normal);
    }

    public static class Builder {

        private Typeface bold;
        private Typeface normal;
        private boolean isBold;

        public Builder(Context context) {
        }

        public Builder setBold(Typeface bold) {
            this.bold = bold;
            return this;
        }

        public Builder setNormal(Typeface normal) {
            this.normal = normal;
            return this;
        }

        public Builder setIsBold(boolean isBold) {
            this.isBold = isBold;
            return this;
        }

        public FormsView build() {
            return new FormsView(this);
        }
    }
}
