// Stand-in for Batch push's BatchUserDataEditor: there is no Batch server to save the user to.
package com.batch.android;

import androidx.annotation.Nullable;

public final class BatchUserDataEditor {
    BatchUserDataEditor() {}

    public BatchUserDataEditor setIdentifier(@Nullable String identifier) {
        return this;
    }

    public void save() {}
}
