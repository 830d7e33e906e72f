/*
 * Metrics event of an action name plus free-form data, posted by TrackService.
 */
package com.belvadex.wastickerstore.network.models

import java.io.Serializable

class Track(val action: String, val data: Map<String, Any>) : Serializable
