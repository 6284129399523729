// Stand-in for androidx.viewbinding (androidx.databinding:viewbinding is not served by any registry here):
// the interface the colour picker library's generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
