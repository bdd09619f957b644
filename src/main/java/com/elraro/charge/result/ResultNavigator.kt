/*
 * Opens ResultActivity through the router by the path its route annotation declares, passing the
 * data under the key that ResultActivity reads.
 */
package com.elraro.charge.result

import syratia.Router

import com.elraro.charge.result.data.ResultData

class ResultNavigator {
    companion object {
        fun open(resultData: ResultData) {
            Router.getInstance()
                    .build("/charge/ResultActivity")
                    .withTransition(-1, -1)
                    .withParcelable("resultData", resultData)
                    .navigation()
        }
    }
}
