package androidx.databinding;

/**
 * Stands in for the class the data binding compiler generates (no compiler runs in this build).
 * It would hold one getter per class with instance @BindingAdapter methods; the app has none.
 */
public interface DataBindingComponent {
}
