/*
 * A text view that loads its typeface from the asset path given in its typeface layout attribute.
 */
package wait.what.volumebooster;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.volumm.boost.R;

public class TypefacedTextView extends TextView {
    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews skip the asset load and keep the default font.
        if (isInEditMode()) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        // When the attribute is absent, the default typeface stays.
        String typefaceAssetPath = array.getString(R.styleable.TypefacedTextView_typeface);
        // The array is recycled right after the read, and the path string stays usable.
        array.recycle();

        if (typefaceAssetPath != null) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);
            setTypeface(typeface);
        }
    }
}
