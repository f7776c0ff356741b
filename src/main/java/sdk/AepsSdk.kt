/*
 * Holds the SDK's configuration, server settings and bank list for the whole process in one Store
 * kept by the companion object; the private constructor means AepsSdk cannot be instantiated from
 * outside.
 */
package sdk

import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.SettingResponse
import com.lordafen.aepssdk.util.config.AepsConfiguration

/** The SDK's process-wide store: the host's configuration, the server's settings and the bank list. */
class AepsSdk private constructor() {

    class Store {
        private var configuration: AepsConfiguration? = null
        private var settingResponse: SettingResponse? = null
        private var banks: List<Bank> = emptyList()

        fun setConfiguration(configuration: AepsConfiguration) {
            this.configuration = configuration
        }

        /**
         * The !! throws if this is read before setConfiguration, so set it first.
         */
        fun getConfiguration(): AepsConfiguration = configuration!!

        fun setSettingResponse(settingResponse: SettingResponse) {
            this.settingResponse = settingResponse
        }

        /**
         * Likewise throws until setSettingResponse has run.
         */
        fun getSettingResponse(): SettingResponse = settingResponse!!

        fun setBanks(banks: List<Bank>) {
            this.banks = banks
        }

        /**
         * Empty until setBanks is called.
         */
        fun getBanks(): List<Bank> = banks
    }

    companion object {
        private val store = Store()

        fun getStore(): Store = store
    }
}
