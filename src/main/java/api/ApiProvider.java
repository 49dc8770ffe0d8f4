/*
 * Hands out one lazily built Retrofit proxy per API interface, created by ApiClient, using
 * double-checked locking on the class with volatile fields so another thread never sees a
 * half-published proxy.
 */
package api;

import app.network2.ApiClient;

public class ApiProvider {
    /**
     * Public, so code that reads the field instead of calling the getter sees null until the
     * getter has first run.
     */
    public static volatile BenefitApi benefitApi;

    public static volatile AccountApi accountApi;

    public static AccountApi getAccountApi(){
        if(accountApi == null){
            synchronized (ApiProvider.class){
                if(accountApi == null){
                    accountApi = ApiClient.getInstance().create(AccountApi.class);
                }
            }
        }

        return accountApi;
    }

    public static BenefitApi getBenefitApi(){
        if(benefitApi == null){
            synchronized (ApiProvider.class){
                if(benefitApi == null){
                    benefitApi = ApiClient.getInstance().create(BenefitApi.class);
                }
            }
        }

        return benefitApi;
    }
}
