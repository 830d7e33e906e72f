/*
 * Prints each newly issued messaging token to standard output after the base handling runs.
 */
package com.belvadex.wastickerstore.fcm

import com.google.firebase.messaging.FirebaseMessagingService

class MyFirebaseMessagingService: FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        println("New Token: $token")
    }

}
