package com.beldetia.ts3era.data.models.Realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Favorite : RealmObject() {
    /**
     * This is the local row key, one above the highest stored. The product itself is identified
     * by productId.
     */
    @PrimaryKey
    var id: Long = 0
    var productId: Long = 0
    var productName: String = ""
    var productImage: String = ""
    var productRate: Int = 0
    var productPrice: String = ""
    var productLastUpdate: String = ""
}
