package androidx.lifecycle;

/**
 * The bug-report SDK's shared view model owner: its screens take their view models from this one
 * store, so they share them while the SDK screen is open. a() drops them all when it closes.
 */
public final class t0_2 implements ViewModelStoreOwner {

    private final ViewModelStore viewModelStore = new ViewModelStore();

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    public void a() {
        viewModelStore.clear();
    }
}
