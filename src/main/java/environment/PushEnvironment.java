package environment;

/**
 * The backend environment the host app selects for the SDK (AccountHelper.Builder.setEnvironment2).
 * SdkInitializer maps it onto AppConfig's product type, NS_PUBLICK_KEY picks its key by it and
 * keeps {@link #value}, and the push and page code compare against Production.
 */
public enum PushEnvironment {
    IHEnvironmentTypeDevelopment("development"),
    IHEnvironmentTypeTest("test"),
    IHEnvironmentTypeStaging("staging"),
    IHEnvironmentTypeProduction("production");

    public final String value;

    PushEnvironment(String value) {
        this.value = value;
    }
}
