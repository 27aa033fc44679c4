/*
 * Maps the SDK's two genders to the API's GenderType through a numeric code: MALE carries 1 and
 * FEMALE 2, and toApiGender branches on that code.
 */
package com.valnezo.sdk.gender;

import com.valnezo.api.profile.GenderType;

/**
 * SDK中用于表示性别的枚举类型, 与 {@link GenderType} 功能相同
 */
public enum Gender {
    MALE(1), FEMALE(2);

    private int code;

    Gender(int code){
        this.code = code;
    }

    /**
     * Returns null for a null argument; each declared constant has a matching branch.
     */
    public static GenderType toApiGender(Gender gender) {
        if (gender == null) {
            return null;
        } else if (gender.code == 1) {
            return GenderType.MALE;
        } else if (gender.code == 2) {
            return GenderType.FEMALE;
        } else {
            return null;
        }
    }
}
