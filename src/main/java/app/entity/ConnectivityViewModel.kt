package app.entity

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

// Este viewModel é criado para ser consumido com LiveData através do acesso à variavel isConnected
class ConnectivityViewModel(application: Application) : AndroidViewModel(application) {

	/**
	 * Looked up once at construction; the same manager registers and later unregisters the
	 * callback, so both calls refer to one registration.
	 */
	private val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

	/**
	 * Starts as true so observers see "connected" until the real state is posted from init or a
	 * callback.
	 */
	private val _isConnected = MutableLiveData(true)
	val isConnected: LiveData<Boolean> = _isConnected

	//Define se irá ou não apresentar a mensagem de conexão
	private val _showConnectionMessage = MutableLiveData(false)
	val showConnectionMessage: LiveData<Boolean> = _showConnectionMessage

	//Define o estado da rede
	private var lastNetworkState = NetworkState.UNKNOWN

	//Callback para determinar as mudanças na rede
	private val networkCallback = object : ConnectivityManager.NetworkCallback() {
		override fun onAvailable(network: Network) {
			Log.d("Connectivity", "onAvailable")
			//Se o estado anterior for desconectado, apresenta a mensagem de conexão
			if (lastNetworkState == NetworkState.DISCONNECTED) _showConnectionMessage.postValue(true)
			// The callback runs off the main thread, so postValue is used here instead of setting
			// value directly.
			_isConnected.postValue(true)
			lastNetworkState = NetworkState.CONNECTED
		}

		override fun onLost(network: Network) {
			Log.d("Connectivity", "onLost")
			//Se o estado anterior foi conectado ou desconhecido, apresenta a mensagem de conexão
			if (lastNetworkState == NetworkState.CONNECTED || lastNetworkState == NetworkState.UNKNOWN) _showConnectionMessage.postValue(true)
			_isConnected.postValue(false)
			lastNetworkState = NetworkState.DISCONNECTED
		}
	}

	//Define o estado atual da rede para checagens
	private enum class NetworkState { UNKNOWN, CONNECTED, DISCONNECTED }

	init {
		connectivityManager.registerNetworkCallback(
			NetworkRequest.Builder()
				.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				.build(),
			networkCallback)

		//Checa se está ou não conectado e atualiza as livedata conforme apropriado
		val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Checked after registration, so the callback may already have posted a different state;
        // whichever post lands last wins.
        val connected = activeNetworkInfo != null && activeNetworkInfo.isConnected

		_isConnected.postValue(connected)
		_showConnectionMessage.postValue(!connected)
    }

	fun setShowConnectionMessage(show: Boolean) {
		// Direct assignment must run on the main thread, unlike the posts above.
		_showConnectionMessage.value = show
	}

	override fun onCleared() {
		super.onCleared()
		// Without this the system keeps the callback, and through it this view model, alive after
		// clearing.
		connectivityManager.unregisterNetworkCallback(networkCallback)
	}
}
