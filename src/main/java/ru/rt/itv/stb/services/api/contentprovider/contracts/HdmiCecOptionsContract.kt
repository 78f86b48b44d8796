package ru.rt.itv.stb.services.api.contentprovider.contracts

object HdmiCecOptionsContract {
    const val PATH = "Options"
    const val CONTENT_URI = HdmiCecContract.CONTENT_URI + "/" + PATH

    /**
     * The constant is called COLUMN_NAME, but the column string it holds is option.
     */
    const val COLUMN_NAME = "option"
    const val COLUMN_ENABLE = "enable"

    val ALL_COLUMNS = arrayOf(
        COLUMN_NAME,
        COLUMN_ENABLE
    )

    object OneTouchPlay {
        const val PATH = "one_touch_play"
        const val CONTENT_URI = HdmiCecOptionsContract.CONTENT_URI + "/" + PATH

        const val COLUMN_ENABLE = "enable"
    }

    object AutoWakeUp {
        const val PATH = "auto_wakeup"
        const val CONTENT_URI = HdmiCecOptionsContract.CONTENT_URI + "/" + PATH

        const val COLUMN_ENABLE = "enable"
    }

    object AutoTurnOff {
        const val PATH = "auto_turnoff"
        const val CONTENT_URI = HdmiCecOptionsContract.CONTENT_URI + "/" + PATH

        const val COLUMN_ENABLE = "enable"
    }

    object NeedWakeUp {
        const val PATH = "need_wakeup"
        const val CONTENT_URI = HdmiCecOptionsContract.CONTENT_URI + "/" + PATH

        const val COLUMN_ENABLE = "enable"
    }

    object NeedTurnOff {
        const val PATH = "need_turnoff"
        const val CONTENT_URI = HdmiCecOptionsContract.CONTENT_URI + "/" + PATH

        const val COLUMN_ENABLE = "enable"
    }

    object Arc {
        const val PATH = "arc"
        const val CONTENT_URI = HdmiCecOptionsContract.CONTENT_URI + "/" + PATH

        const val COLUMN_ENABLE = "enable"
    }

    object VolumeControl {
        const val PATH = "volume_control"
        const val CONTENT_URI = HdmiCecOptionsContract.CONTENT_URI + "/" + PATH

        const val COLUMN_ENABLE = "enable"
    }

    object LanguageControl {
        const val PATH = "language_control"
        const val CONTENT_URI = HdmiCecOptionsContract.CONTENT_URI + "/" + PATH

        const val COLUMN_ENABLE = "enable"
    }
}
