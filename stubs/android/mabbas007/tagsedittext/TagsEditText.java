// A small stand-in for TagsEditText (mabbas007.tagsedittext), which isn't served here.
package mabbas007.tagsedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field whose words become tags once white space follows them; the word still being
 * typed at the end is not a tag yet.
 */
public class TagsEditText extends AutoCompleteTextView {

    public TagsEditText(Context context) {
        super(context);
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<String> getTags() {
        String text = getText().toString();
        String[] words = text.split("\\s+");
        List<String> tags = new ArrayList<>();
        boolean lastClosed = text.matches("(?s).*\\s");
        for (int i = 0; i < words.length; i++) {
            if (!words[i].isEmpty() && (i < words.length - 1 || lastClosed)) {
                tags.add(words[i]);
            }
        }
        return tags;
    }
}
