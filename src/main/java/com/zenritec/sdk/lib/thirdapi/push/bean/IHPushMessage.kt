package com.zenritec.sdk.lib.thirdapi.push.bean

/** A message delivered by a vendor push channel. */
class IHPushMessage
