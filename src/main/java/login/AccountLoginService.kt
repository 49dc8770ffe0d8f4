package login

import account.login2.LoginService
import com.zenritec.sdk.lib.auto_service_annotation.Component

/**
 * login.AccountManager as the account module's login service ("account_login", read by
 * account.login2.AccountManager.getLoginBase()). ServiceLoader builds this class, so it hands every
 * call to the one AccountManager instance, whose constructor is private.
 */
@Component(keys = ["account_login"], value = LoginService::class)
class AccountLoginService : LoginService by AccountManager.instance
