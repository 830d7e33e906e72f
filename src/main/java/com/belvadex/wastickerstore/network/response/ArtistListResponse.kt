/*
 * Its artist list sits in the inherited lateinit data field.
 */
package com.belvadex.wastickerstore.network.response

import com.belvadex.wastickerstore.network.models.Artist

class ArtistListResponse : BaseApiResponse<List<Artist>>()
