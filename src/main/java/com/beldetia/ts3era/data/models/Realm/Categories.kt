/*
 * Realm-stored category row holding a local primary key plus the category's id and name.
 */
package com.beldetia.ts3era.data.models.Realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Categories : RealmObject() {
    @PrimaryKey
    private var id: Long = 0
    var catId: Long = 0
    var catName: String = ""
}
