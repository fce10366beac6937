/*
 * Shows one contest full screen: it reads the contest's id, name, image and page name from the
 * launching intent, asks the web service for the contest data, and then shows either the questions
 * fragment or the results fragment, depending on the isanswered value returned. While the request
 * runs, a progress layout shows a loading state, and each failure path replaces it with an error
 * or empty view whose retry repeats the same request. A bus event numbered 1 finishes the
 * activity, and onResult lets a listener switch the screen to the results fragment with its own
 * bundle.
 */
package dev.torrerix.android.redfm.main.contest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ContestPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;

import io.reactivex.functions.Consumer;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContestActivity extends AppCompatActivity implements OnLoadResultListener {
    private final String TAG = "RedFM_ContestActivity";
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Kept from the intent so the asynchronous response handler can copy them into the bundle it
     * gives the chosen fragment.
     */
    private String contestTitle, contestImage, contestPageName;
    private CustomProgressLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the framework
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_contest);
        final Intent intent = getIntent();
        // A missing extra gives null here, and the id is passed unchanged to the request and to
        // every retry.
        final String contestId = intent.getStringExtra("CONTEST_ID");
        contestTitle = intent.getStringExtra("CONTEST_NAME");
        contestImage = intent.getStringExtra("CONTEST_IMAGE");
        contestPageName = intent.getStringExtra("CONTEST_PAGE_NAME");
        progressLayout = (CustomProgressLayout) findViewById(R.id.progress_layout);
        subscribeService();
        getContestData(contestId);
    }

    private void subscribeService() {
        // Event 1 on the bus closes the app
        RxBus.getInstance().subscribe(1, this, new Consumer<Object>() {
            @Override
            public void accept(Object event) throws Exception {
                LogUtil.d(TAG, "RxBus.CLOSE_APP");
                finish();
            }
        });
    }

    private void getContestData(final String contestId) {
        // Loading is shown first, and the branches below swap it for content, an empty view or an
        // error view.
        progressLayout.showLoading();
        String userId = SignInPreferences.getUserId(this);
        // A fixed action string is sent along with the stored user id and the contest id.
        Call<ContestPojo> contestPojo = ServiceGenerator.createService(RetrofitApis.class).getContestData("getContestquiz", userId, contestId);
        LogUtil.i(TAG, " contestId :-" + contestId);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure on the main thread, so the callbacks can touch views directly.
        contestPojo.enqueue(new Callback<ContestPojo>() {
            @Override
            public void onResponse(Call<ContestPojo> call, Response<ContestPojo> response) {
                try {
                    ContestPojo contestPojo = response.body();
                    if (contestPojo != null) {
                        int success = contestPojo.getSuccess();
                        // On success 1 the bundle carries the intent extras plus the serialized
                        // response, so the chosen fragment has everything it needs without another
                        // request.
                        if (success == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("CONTEST_ID", contestId);
                            bundle.putSerializable("CONTEST_POJO", contestPojo);
                            bundle.putString("CONTEST_NAME", contestTitle);
                            bundle.putString("CONTEST_PAGE_NAME", contestPageName);
                            bundle.putString("CONTEST_IMAGE", contestImage);
                            // isanswered 0 or 1 opens the questions and 2 opens the results; for
                            // any other value no fragment is loaded, but the content state is
                            // still shown.
                            if (contestPojo.getIsanswered() == 0 || contestPojo.getIsanswered() == 1) {
                                QuestionsFragment questionsFragment = new QuestionsFragment();
                                questionsFragment.setArguments(bundle);
                                loadFragment(questionsFragment);
                            } else if (contestPojo.getIsanswered() == 2) {
                                ResultsFragment resultsFragment = new ResultsFragment();
                                resultsFragment.setArguments(bundle);
                                loadFragment(resultsFragment);
                            } else {
                                LogUtil.i(TAG, "SHOULD NEVER HAPPENED :: Invalid isAnswered");
                            }
                            progressLayout.showContent();
                        } else if (success == 0) {
                            LogUtil.i(TAG, "SHOULD NEVER HAPPENED");
                            progressLayout.showEmpty("Contest", contestPojo.getMessage(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getContestData(contestId);
                                }
                            });
                        }

                    } else {
                        progressLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getContestData(contestId);
                            }
                        });
                    }
                } catch (Exception ex) {
                    progressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getContestData(contestId);
                        }
                    });
                    LogUtil.i(TAG, "Exception in getContestData :: " + ex.getMessage());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ContestPojo> call, Throwable t) {
                progressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContestData(contestId);
                    }
                });
                LogUtil.i(TAG, "Failure in getContestData :: " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Replaces whatever fragment fills the container, so only one of questions or results shows at
     * a time; the manager is fetched once and then reused.
     */
    public void loadFragment(Fragment fragment) {
        if (manager == null) {
            manager = getSupportFragmentManager();
        }
        transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void onResult(Bundle bundle) {
        ResultsFragment resultsFragment = new ResultsFragment();
        resultsFragment.setArguments(bundle);
        loadFragment(resultsFragment);
    }
}
