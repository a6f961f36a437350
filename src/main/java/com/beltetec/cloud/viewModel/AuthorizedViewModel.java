/*
 * Builds an authorization request body from the form values, posts it to instance/accredit and
 * publishes the outcome as a Result in LiveData for the screen to observe.
 */
package com.beltetec.cloud.viewModel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.beltetec.cloud.data.model.Result;
import com.beltetec.cloud.util.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorizedViewModel extends ViewModel {
    private final MutableLiveData<Result> accreditResult = new MutableLiveData<>();
    private Context context;

    /**
     * Must run before instanceAccredit, which passes this context to ApiClient; the application
     * context outlives any activity.
     */
    public void addContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public MutableLiveData<Result> getAccreditResult() {
        return accreditResult;
    }

    public void instanceAccredit(String mobile, List<String> instanceCodes, Integer hours, Integer fullDuration) {
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", mobile);
        body.put("instanceCodes", instanceCodes);
        body.put("hours", hours);
        body.put("fullDuration", fullDuration);
        // postValue hands the Result to observers on the main thread later, not inside this
        // callback.
        ApiClient.call(context, "instance/accredit", body, (data, error) -> accreditResult.postValue(new Result(error, data)));
    }
}
