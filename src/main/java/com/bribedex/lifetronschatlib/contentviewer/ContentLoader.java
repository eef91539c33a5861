/*
 * Contract for turning a fragment's argument bundle into content on a view.
 */
package com.bribedex.lifetronschatlib.contentviewer;

import android.os.Bundle;

public interface ContentLoader {
    void load(Bundle arguments);
}
