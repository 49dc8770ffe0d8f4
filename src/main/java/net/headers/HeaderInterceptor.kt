package net.headers

import app.request.params.UserAgentInterceptor
import okhttp3.Interceptor

/**
 * The header step of the SDK clients' chain: sets the SDK's User-Agent (UserAgentInterceptor).
 */
class HeaderInterceptor : Interceptor by UserAgentInterceptor()
