package com.zenritec.sdk.lib.platform.operation.api

/**
 * The operation window the server has for the game (PopupApi.fetchPopup): the address of its
 * page, empty when there is none to show.
 */
class ZenriTecPopInfo {
    var url: String? = null
}
