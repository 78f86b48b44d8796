package ru.rt.itv.stb.services.api.contentprovider.contracts

object DeviceContract {
    const val PATH = "Device"
}
