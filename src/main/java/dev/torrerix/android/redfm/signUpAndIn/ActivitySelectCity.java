/*
 * Lets a signed-in user pick a city from a list fetched from the server, then saves that choice.
 * onCreate binds the views and calls getCities, which fetches the list asynchronously through
 * Retrofit and, on success, fills the spinner. The next button calls updateLocation, which sends
 * the chosen city id. On success it stores the city through SignInPreferences, opens MainActivity
 * and finishes. Both calls read citiesList, and updateLocation uses the spinner's selected
 * position directly as an index into it. Each failure path puts customProgressLayout into an empty
 * or error state whose tap repeats the same request.
 */
package dev.torrerix.android.redfm.signUpAndIn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.CitiesPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.UpdateLoactionPojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectCity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    // Start UI Variables..
    private ImageButton nextButton;
    private Spinner spinnerCityNames;
    // End UI variables..

    // Start variables..
    private ArrayList<CitiesPojo.Data> citiesList = new ArrayList<>();
    private static final String TAG = "Red_FM_SelectCity" ;
    private ArrayAdapter<CitiesPojo.Data> adapter ;
    // End variables...

    private CustomProgressLayout customProgressLayout ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView or the framework throws; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_city);

        // Views must be bound before getCities, because getCities uses customProgressLayout
        // straight away.
        initUI();
        getCities();
    }


    private void initUI() {
        nextButton = (ImageButton) findViewById(R.id.NextButtonCitySelect);
        spinnerCityNames = (Spinner) findViewById(R.id.SpinnerSelectCity);
        customProgressLayout = (CustomProgressLayout) findViewById(R.id.customProgressLayoutSelectCity) ;

        spinnerCityNames.setOnItemSelectedListener(this);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions thrown while building the request are only logged, and no state
                // change is shown to the user.
                try {
                    updateLocation();
                } catch (Exception e){
                    LogUtil.d(TAG, " " + e.toString()) ;
                }

            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The null check skips calls that arrive without a row view; the cast relies on the
        // dropdown_textview row being a TextView.
        if (view != null) {
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getCities() {
        // The loading state covers the screen until one of the callbacks below replaces it; each
        // retry comes back here and shows it again.
        customProgressLayout.showLoading();

        // userID is null when no user id has been stored.
        String userID = SignInPreferences.getUserId(this) ;
        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class) ;
        Call<CitiesPojo> call = retrofitApis.getCities("getCities",userID) ;
        call.enqueue(new Callback<CitiesPojo>() {
            @Override
            public void onResponse(Call<CitiesPojo> call, Response<CitiesPojo> response) {
                // Content is shown before the body is parsed, so each branch below only replaces
                // it when it needs an empty state.
                customProgressLayout.showContent();
                try {
                    CitiesPojo result = response.body();
                    // success is a string flag: "1" fills the spinner, "0" shows the server's own
                    // message, and anything else, including a null body, shows the generic retry
                    // screen. A null getSuccess() throws here and ends in the catch.
                    if (result!=null && result.getSuccess().equals("1")) {
                        citiesList = response.body().getData();
                        // dropdown_textview styles the closed spinner and spinner_dropdown styles
                        // the rows of the open list.
                        adapter = new ArrayAdapter<CitiesPojo.Data>(ActivitySelectCity.this, R.layout.dropdown_textview, citiesList);
                        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
                        spinnerCityNames.setAdapter(adapter);
                    }
                    else if (result!=null && result.getSuccess().equals("0")) {
                        customProgressLayout.showEmpty("Select City Screen", result.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getCities();
                            }
                        });
                    } else {
                        customProgressLayout.showEmpty("Uh Oh, We found nothing...", "Tip: Keep calm and TAP to try again", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getCities();
                            }
                        });
                    }


                } catch (Exception e) {
                    // Any exception while reading the body leads to the same generic retry screen
                    // as an unknown flag.
                    e.printStackTrace();
                    customProgressLayout.showEmpty("Uh Oh, We found nothing...", "Tip: Keep calm and TAP to try again", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCities();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<CitiesPojo> call, Throwable t) {
                // Network errors and failures to convert the body arrive here rather than in
                // onResponse; a tap on the error view calls getCities again.
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : "+t); 
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCities();
                    }
                });
            }
        });
    }

    private void updateLocation() {
        customProgressLayout.showLoading();

        String userId = SignInPreferences.getUserId(this) ;
        // With no list loaded the spinner reports position -1 and get throws; the exception
        // reaches the catch in the next button's listener.
        String cityId = citiesList.get(spinnerCityNames.getSelectedItemPosition()).getCityid() ;
        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class) ;
        Call<UpdateLoactionPojo> call = retrofitApis.updateCity("updateLocation",userId,cityId) ;
        call.enqueue(new Callback<UpdateLoactionPojo>() {
            @Override
            public void onResponse(Call<UpdateLoactionPojo> call, Response<UpdateLoactionPojo> response) {
                try {
                    // Retrofit's body() is null for a non-2xx response, so that case throws here
                    // and is handled by the catch below.
                    if (response.body().getSuccess().equalsIgnoreCase("1")) {
                        CitiesPojo.Data selectedCity = citiesList.get(spinnerCityNames.getSelectedItemPosition()) ;
                        // The city is saved before MainActivity starts, and finish takes this
                        // screen off the back stack so Back does not return to it.
                        SignInPreferences.updateCityPreferences(ActivitySelectCity.this, selectedCity);
                        Intent startMainActivityIntent = new Intent(ActivitySelectCity.this,MainActivity.class) ;
                        startActivity(startMainActivityIntent);
                        finish();

                    } else if (response.body().getSuccess().equalsIgnoreCase("")) {
                        customProgressLayout.showEmpty("Select City Screen", response.body().getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateLocation();
                            }
                        });
                    } else {
                        customProgressLayout.showEmpty("Uh Oh, Update location failed...", "Tip: Keep calm and TAP to try again", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateLocation();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    customProgressLayout.showEmpty("Uh Oh, Update location failed...", "Tip: Keep calm and TAP to try again", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateLocation();
                        }
                    });
                }


            }

            @Override
            public void onFailure(Call<UpdateLoactionPojo> call, Throwable t) {
                // A retry reads the spinner position again, so it sends whichever city is selected
                // at that moment.
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateLocation();
                    }
                });
            }
        }) ;
    }
}
