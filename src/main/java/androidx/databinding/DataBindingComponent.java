package androidx.databinding;

/**
 * Generated-code stand-in (no data binding compiler runs in this build): the app's binding
 * adapters are all static, so the component the compiler would emit declares no getters.
 */
public interface DataBindingComponent {
}
