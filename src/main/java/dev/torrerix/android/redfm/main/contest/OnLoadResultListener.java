/*
 * Callback that receives a result delivered as a Bundle.
 */
package dev.torrerix.android.redfm.main.contest;

import android.os.Bundle;

public interface OnLoadResultListener {

    void onResult(Bundle pojo);

}
