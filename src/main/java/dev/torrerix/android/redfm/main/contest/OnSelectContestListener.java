/*
 * Callback with two actions on a contest: selecting it and sharing it.
 */
package dev.torrerix.android.redfm.main.contest;

import dev.torrerix.android.redfm.webServices.ContestListPojo;

public interface OnSelectContestListener {

    void onSelectContest(ContestListPojo.Contest contest);

    void shareContest(ContestListPojo.Contest contest);

}
