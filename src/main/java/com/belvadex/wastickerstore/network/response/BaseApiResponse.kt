package com.belvadex.wastickerstore.network.response

/**
 *  A base class for API response objects
 */
open class BaseApiResponse<T : Any> {
    /**
     * Reading data before deserialization fills it throws UninitializedPropertyAccessException.
     */
    lateinit var data: T
}
