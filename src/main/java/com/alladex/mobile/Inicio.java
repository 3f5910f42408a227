package com.alladex.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Main screen that sends entry and exit movements to the SOAP service for the employee picked in
 * the spinner, optionally with the device location. The activity's own LocationListener methods
 * are empty; location updates are delivered to LocListn instead.
 */
public class Inicio extends MapActivity implements LocationListener{

	public static String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

	public static String SOAP_ADDRESS = "http://ws.punchclock.example/Mobile.asmx";
	
	public static String APP_KEY = "YOUR_APP_KEY";
	
	/**
	 * Placeholder list with one entry. Splitting on "§" gives ["0;-"] and then on ";" gives
	 * ["0","-"], so the spinner shows "-" and intUserId becomes 0. Code compares against this
	 * value to decide whether a real list is loaded.
	 */
	public static String LIMPA_SPINNER = "0;-§"; // "0;-§" -> ID=0, Nome='-'

	public static String FILE_NAME_PREFS = "TRMobileConfig"; // Ficheiro dados de configuração

	public static String FILE_PARAM_COLABS = "colaboradores"; // Lista de colaboradores

	public static String FILE_PARAM_NIVEL_LIC = "NivelLic"; // Nivel de Licença

	public static String FILE_PARAM_KEYTEL = "KeyTel"; // Keytel usado no anterior
	
	String strConfig, strMSG;
	String strKeyTel_Cfg, strKeyTel_Fich, strColabs;
	int intNivelLic = 0;
	boolean bolIsConnected = false;
	boolean bolIsLic = false;
	int intUserId;
	long lngIni = 0;
	long lngFim = 0;
	double dblLat = 0; 
	double dblLongit = 0;
	float fltAccuracy = 0;
	LocationManager LocManag;
	LocationListener LocListn;
	int intContPin = 0;
	MapController controller;
	boolean bolSincroColab;
	
	Button btEnt, btSai;
	ImageButton ibMinhaLocaliz;
	TextView tvAccuracy;
	AdView adView;
	CheckBox chkLocGeog; 
	MapView  mapa;
	RelativeLayout rlMapa;
	Drawable drwPin;
	ScrollView svMain;
	
	/**
	 * Ver nível de licença da chave
	 * Chama WS que obtém o nivel de licença
	 * Dependendo do nivel de licenciamento:
	 * 		0-Nao licenciado;
	 * 		1 ou mais-Sem publicidade;
	 * 		2 ou mais-Localização Geografica;
	 * @param strKeyTel_Cfg - Chave do Terminal
	 * @return Nivel de licenciamento (valores negativos devolvidos como 0)
	 */
	public int WS_ObterNivelLic(String strKeyTel_Cfg){
		int intNivel = 0;
		boolean bolCarregouWS = false;

		// Carregar dados de configuração do ficheiro
		SharedPreferences spConfigFile = getSharedPreferences(FILE_NAME_PREFS, Context.MODE_PRIVATE);

		// Obter Nivel de Licença
		try {
			// The cached level is the fallback when the web service cannot be reached or returns
			// something that is not a number.
			intNivel = spConfigFile.getInt(FILE_PARAM_NIVEL_LIC, 0);			
		} catch (Exception e) {}
		
		// Invocar Web service
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "GetLevel");

		PropertyInfo pi = new PropertyInfo();
		pi.setName("AppKey");
		pi.setValue(APP_KEY);
		pi.setType(String.class);
		request.addProperty(pi);
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("KeyTel");
		pi1.setValue(strKeyTel_Cfg);
		pi1.setType(String.class);
		request.addProperty(pi1);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		// Needed for .asmx services, which expect the parameters in the request namespace.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try{
			httpTransport.call(WSDL_TARGET_NAMESPACE + "GetLevel", envelope);
			// A non-numeric reply throws here and is handled like a connection failure, so the
			// cached level is kept.
			intNivel = Integer.parseInt(envelope.getResponse().toString());
			bolCarregouWS = true;
		}catch (Exception exception) {
			// Caso erro Internet, mostrar mensagem
			Toast.makeText(this, getString(R.string.msg_Internet_Connect_Error), Toast.LENGTH_LONG).show();
		}

		// Verificar se é licenciado ou nao
		// Nivel de licença
		if(intNivel < 0){ // Nivel negativo tratado como 0
			intNivel = 0;
		}
		if(intNivel > 0){
			bolIsLic = true; // Registo bloqueado			
		}else{
			bolIsLic = false; // Nivel 0 => nao e licenciado
		}
		
		// Guardar novo nivel de licenciamento
		if(bolCarregouWS){
			SharedPreferences.Editor editor = spConfigFile.edit();
			try {
				editor.remove(FILE_PARAM_NIVEL_LIC);
				editor.putInt(FILE_PARAM_NIVEL_LIC, intNivel);
				editor.commit();
			} catch (Exception e) {}			
		}
		
		return intNivel;
	}

	/**
	 * Efetuar picagem
	 * Chama WS que efetua o movimento de entrada ou saida
	 * @param strKeyTel_Cfg
	 * @param intUserId
	 * @param intMovementType
	 * @param bolWithLocation
	 * @param intLat
	 * @param intLongit
	 * @param intAccuracy
	 * @return Resposta do WS
	 */
	public String WS_EfectuarPicagem(String strKeyTel_Cfg, int intUserId, int intMovementType, boolean bolWithLocation, int intLat, int intLongit, int intAccuracy){
		String strRESP;
		String strOperation;
		
		// Escolher operaçao consoante tenha localizaçao geografica ou nao
		if(bolWithLocation){
			strOperation = "AddMovementWithLocation";
		}else{
			strOperation = "AddMovement";
		}
		
		// Invocar Web service
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, strOperation);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("AppKey");
		pi.setValue(APP_KEY);
		pi.setType(String.class);
		request.addProperty(pi);
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("KeyTel");
		pi1.setValue(strKeyTel_Cfg);
		pi1.setType(String.class);
		request.addProperty(pi1);
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("UserId");
		pi2.setValue(intUserId);
		pi2.setType(int.class);
		request.addProperty(pi2);
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("MovementType");
		pi3.setValue(intMovementType);
		pi3.setType(int.class);
		request.addProperty(pi3);
		//if passado por paramentro, terá locatizaçao geografica
		if(bolWithLocation){
			PropertyInfo pi4 = new PropertyInfo();
			pi4.setName("Latitude");
			pi4.setValue(intLat);
			pi4.setType(int.class);
			request.addProperty(pi4);
			PropertyInfo pi5 = new PropertyInfo();
			pi5.setName("longitude");
			pi5.setValue(intLongit);
			pi5.setType(int.class);
			request.addProperty(pi5);
			PropertyInfo pi6 = new PropertyInfo();
			pi6.setName("Accuracy");
			pi6.setValue(intAccuracy);
			pi6.setType(int.class);
			request.addProperty(pi6);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// Parameters are written without xsi:type attributes.
		envelope.implicitTypes = true;
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		
		try{
			httpTransport.call(WSDL_TARGET_NAMESPACE + strOperation, envelope);
			strRESP = envelope.getResponse().toString();
		}catch(Exception exception){
			// This text then goes through the code checks below and, matching none of them, is
			// returned as it is.
			strRESP = getString(R.string.msg_Internet_Connect_Error);
		}
		// Analisar respostas
		if(strRESP.substring(0, 2).equals("1§")){
			// On success, the reply from index 13 onward is shown in parentheses after the
			// confirmation message.
			strRESP = getString(R.string.msg_Movem_Sended) + " (" + strRESP.substring(13) + ")";
		}else{
			// Codes are checked in this order, and -3 and -5 give the same message. A reply that
			// matches no code is returned unchanged.
			if(strRESP.contains("-1§")){
				strRESP = getString(R.string.msg_Unknown_Error);
			}else if(strRESP.contains("-2§")){
				strRESP = getString(R.string.msg_Invalid_PartnerKey);
			}else if(strRESP.contains("-3§")){
				strRESP = getString(R.string.invalid_key);
			}else if(strRESP.contains("-5§")){
				strRESP = getString(R.string.invalid_key);
			}else if(strRESP.contains("-6§")){
				strRESP = getString(R.string.invalid_user_code);
			}else if(strRESP.contains("-7§")){
				strRESP = getString(R.string.msg_User_Movement_By_Integration);
			}else if(strRESP.contains("-8§")){
				strRESP = getString(R.string.msg_Invalid_Movement_Type);
			}else if(strRESP.contains("-9§")){
				strRESP = getString(R.string.msg_Invalid_Terminal);
			}
		}
		
		return strRESP;
	}

	/**
	 * Sincronizar lista de colaboradores
	 * Chama WS que obtém a lista de colaboradores
	 * @param strKeyTel_Cfg
	 * @return Sucesso 
	 */
	public boolean WS_SincronizColaboradores(String strKeyTel_Cfg){
		String strRESP = "";
		boolean bolSinc = false;
		boolean bolCarregColabs = false;
		
		// Invocar Web service
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "SyncTerminal");

		PropertyInfo pi = new PropertyInfo();
		pi.setName("AppKey");
		pi.setValue(APP_KEY);
		pi.setType(String.class);
		request.addProperty(pi);
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("KeyTel");
		pi1.setValue(strKeyTel_Cfg);
		pi1.setType(String.class);
		request.addProperty(pi1);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try{
			httpTransport.call(WSDL_TARGET_NAMESPACE + "SyncTerminal", envelope);
			strRESP = envelope.getResponse().toString();
			// An exact "-3§" blocks movements and replaces the cached list with the placeholder.
			// Other replies without separators are still stored, and readers later swap them for
			// the placeholder.
			if(strRESP.equals("-3§")){
				btEnt.setEnabled(false);
				btSai.setEnabled(false);
				strRESP = LIMPA_SPINNER;
				Toast.makeText(this, getString(R.string.invalid_key), Toast.LENGTH_LONG).show();
			}else if(strRESP.contains("§") || strRESP.contains(";")){
				btEnt.setEnabled(true);
				btSai.setEnabled(true);
			}
			// Set even for "-3§" so that a stale list is overwritten. After a network failure the
			// cached list is left as it was.
			bolCarregColabs = true;
		}catch(Exception exception){
			// Caso erro Internet, mostrar mensagem
			strRESP = LIMPA_SPINNER;
			Toast.makeText(this, getString(R.string.msg_Internet_Connect_Error), Toast.LENGTH_LONG).show();
		}

		if(bolCarregColabs){
			// Guardar lista de colaboradores
			SharedPreferences spConfigFile = getSharedPreferences(FILE_NAME_PREFS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spConfigFile.edit();
			try {
				editor.remove(FILE_PARAM_COLABS);
				editor.putString(FILE_PARAM_COLABS, strRESP);
				editor.commit();
				// This is a reference comparison. Only the branches above that assign
				// LIMPA_SPINNER itself count as not synchronised; a reply with the same text still
				// counts as success.
				if(strRESP != LIMPA_SPINNER){ // Colaboradores carregados
					bolSinc = true;
				}
			} catch (Exception e) {}
		}
		
		return bolSinc;
	}

	/**
	 * Carregar o Spinner de colaboradores com a lista de colaboradores obtida no ficheiro de configuração
	 * @param strKeyTel
	 */
	public void CarregaSpinnerColabs(String strKeyTel){
		String[] arrColabs;
		String[] arrNumNome;
		
		// Sincronizar colaboradores com a chave de terminal atualmente definida
		if(IsConnected()){
			if(!WS_SincronizColaboradores(strKeyTel_Cfg)){
				strMSG = getString(R.string.msg_Employ_Syncron_Error);
			}else{
				strMSG = getString(R.string.msg_Employ_Syncron);
			}
		}else{
			strMSG = getString(R.string.msg_Internet_Connect_Error);
		}
		Toast.makeText(this, strMSG, Toast.LENGTH_LONG).show();
		
		// Carregar dados de configuração do ficheiro
		SharedPreferences spConfigFile = getSharedPreferences(FILE_NAME_PREFS, Context.MODE_PRIVATE);

		// Obter Colaboradores
		strColabs = spConfigFile.getString(FILE_PARAM_COLABS, LIMPA_SPINNER);
		// Both separators must be present. For example, "12;Ana§15;Rui§" passes and gives two
		// entries, because split drops the trailing empty string. A single entry without "§" is
		// replaced by the placeholder.
		if(!strColabs.contains("§") || !strColabs.contains(";")){ // Testar caso não tenha sido técnicmente possivel carregar CODEXT/Nome
			strColabs = LIMPA_SPINNER;
		}
		
		arrColabs = strColabs.split("§");
		int intNumColabs = arrColabs.length;
		MeusDados[] Colabs = new MeusDados[intNumColabs];
		// CODEXTS e Nomes
		for (int i = 0; i < intNumColabs; i++) { 
			arrNumNome = arrColabs[i].split(";"); // Separa codext de nome
			// The name is passed first and the ID second. getValue() on an entry is later parsed
			// as the user ID.
			Colabs[i] = new MeusDados(arrNumNome[1], arrNumNome[0]);
			// Guardar primeiro ID no UserId
			if(i==0){
				// Preselects the first employee so a movement can be sent before the spinner is
				// touched.
				intUserId = Integer.parseInt(arrNumNome[0]);
			}
		}
		ArrayAdapter<MeusDados> adapters = new ArrayAdapter<MeusDados>(this, 
				android.R.layout.simple_spinner_item, Colabs);
		adapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spnCODEXT = (Spinner) findViewById(R.id.spnCODEXT);
		spnCODEXT.setAdapter(adapters);
	}

	/**
	 * Carregar mapa com a localização geografica
	 * @param fltLat
	 * @param fltLongit
	 * @param intZoom
	 * @param bolColocPin
	 */
	public void CarregarMapa(float fltLat, float fltLongit, int intZoom, boolean bolColocPin) {
		// Converter a Latitude
		int intLat = (int) (fltLat *1E6);
		int intLongit= (int) (fltLongit *1E6);
		// Carregar o  mapa
		List<Overlay> mapOverlays = mapa.getOverlays();
		HelloItemizedOverlay  itemizedoverlay = new  HelloItemizedOverlay (drwPin, this);
		// Obter a instancia do mapController e definir as coordenadas do centro inicial
		controller = mapa.getController();
		GeoPoint point = new GeoPoint(intLat, intLongit);
		controller.animateTo(point);
		controller.setZoom(intZoom);
		// Clears all overlays before adding the new pin, so only one pin is ever shown.
		if (bolColocPin){
			if (!mapOverlays.isEmpty()){
				mapOverlays.clear();
				mapa.invalidate();
				mapa.postInvalidate();
			}
			OverlayItem  overlayItem = new  OverlayItem (point, "", "");
			itemizedoverlay.addOverlay(overlayItem);
			mapOverlays.add(itemizedoverlay);
		}
	}

	/**
	 * Teste da conectividade à Internet
	 * @return true->Está Online; false->Está offline
	 */
	public boolean IsConnected() {
		boolean bolConn = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo() returns null when there is no active network.
		if ((cm.getActiveNetworkInfo() != null)
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			bolConn = true;
		}
		return bolConn;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String[] arrColabs;
		String[] arrNumNome;

		super.onCreate(savedInstanceState);
		// The web services are called on this thread, which the platform refuses unless it is allowed here
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
		setContentView(R.layout.main);
		intUserId = 0; // Default
		strColabs = "";
		bolSincroColab = false; // Default
		bolIsConnected = IsConnected();

		adView = (AdView)this.findViewById(R.id.adView);
		btEnt = (Button) findViewById(R.id.btEnt);
		btSai = (Button) findViewById(R.id.btSai);
		ibMinhaLocaliz = (ImageButton) findViewById(R.id.ibMinhaLocaliz);
		tvAccuracy = (TextView) findViewById(R.id.tvAccuracy);
		chkLocGeog = (CheckBox) findViewById(R.id.chkLocGeog);
		svMain = (ScrollView) findViewById(R.id.svMain);
		rlMapa = (RelativeLayout) findViewById(R.id.rlMapa);
		mapa = (MapView) findViewById(R.id.mvMain);
		mapa.setBuiltInZoomControls(true);
		drwPin = this.getResources().getDrawable(R.drawable.map_marker);

		// Carregar dados de configuração
		SharedPreferences spConfigData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		strKeyTel_Cfg = spConfigData.getString("etpChave", "");
		bolSincroColab = spConfigData.getBoolean("chkpSincroColabs", false);

		// WS - Ver nivel de licença;
		intNivelLic = WS_ObterNivelLic(strKeyTel_Cfg);
			
		// Level 1 or more hides the advert by shrinking it to 1x1 pixels and gives the map a fixed
		// 420x385 size.
		if(intNivelLic >= 1){
			adView.setLayoutParams(new LinearLayout.LayoutParams(1,1));
			adView.setVisibility(View.INVISIBLE);	
			rlMapa.setLayoutParams(new LinearLayout.LayoutParams(420, 385));
			}

		// Efetuar Picagens (verificar condições)
		if (!bolIsConnected){ // Figue inoperacional
			btEnt.setEnabled(false);
			btSai.setEnabled(false);
			Toast.makeText(this, getString(R.string.msg_Internet_Connect_Error), Toast.LENGTH_LONG).show();
		}else{
			btEnt.setEnabled(true);
			btSai.setEnabled(true);
		}

		// At level 2 or more, entry and exit stay disabled until a location fix arrives or the
		// checkbox is toggled; both listeners below re-enable them.
		if (intNivelLic >= 2){
			chkLocGeog.setEnabled(true);
			btEnt.setEnabled(false);
			btSai.setEnabled(false);
		}else{
			chkLocGeog.setChecked(false);
			chkLocGeog.setEnabled(false);
		}

		// Sincronizar colaboradores caso opção definida nas configurações e Internet ligada
		if(bolIsConnected && bolSincroColab){
			if(!WS_SincronizColaboradores(strKeyTel_Cfg)){
				strMSG = getString(R.string.msg_Employ_Syncron_Error);
			}else{
				strMSG = getString(R.string.msg_Employ_Syncron);
			}
			Toast.makeText(this, strMSG, Toast.LENGTH_LONG).show();
		}
		// Carregar o Spinner de colaboradores a partir da ultima lista obtida
		// Carregar dados de configuração
		SharedPreferences spConfigFile = getSharedPreferences(FILE_NAME_PREFS, Context.MODE_PRIVATE);
		// Obter Colaboradores
		strColabs = spConfigFile.getString(FILE_PARAM_COLABS, LIMPA_SPINNER);
		// Same validation as in CarregaSpinnerColabs. Without a usable list, movements are blocked
		// whatever the licence level.
		if(!strColabs.contains("§") || !strColabs.contains(";")){ // Testar caso não tenha sido técnicmente possivel carregar CODEXT/Nome
			strColabs = LIMPA_SPINNER;
		}
		if(strColabs.equals(LIMPA_SPINNER)){ // Testar caso não tenha sido técnicmente possivel carregar CODEXT/Nome
			btEnt.setEnabled(false);
			btSai.setEnabled(false);
		}

		arrColabs = strColabs.split("§");
		int intNumColabs = arrColabs.length;
		MeusDados[] Colabs = new MeusDados[intNumColabs];
		// CODEXTS e Nomes
		for (int i = 0; i < intNumColabs; i++) { 
			arrNumNome = arrColabs[i].split(";"); // Separa codext de nome
			Colabs[i] = new MeusDados(arrNumNome[1], arrNumNome[0]);
			// Guardar primeiro ID no UserId
			if(i==0){
				intUserId = Integer.parseInt(arrNumNome[0]);
			}
		}
		ArrayAdapter<MeusDados> adapter = new ArrayAdapter<MeusDados>(this, android.R.layout.simple_spinner_item, Colabs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spnCODEXT = (Spinner) findViewById(R.id.spnCODEXT);
		spnCODEXT.setAdapter(adapter);
		spnCODEXT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				String[] arrColabs;
				String[] arrNumNome;

				// Re-parses strColabs instead of reading the adapter. pos indexes correctly only
				// while strColabs matches the list loaded into the spinner; CarregaSpinnerColabs
				// updates both together.
				arrColabs = strColabs.split("§");
				int intNumColabs = arrColabs.length;
				MeusDados[] Colabs = new MeusDados[intNumColabs];
				// CODEXTS e Nomes
				for (int i = 0; i < intNumColabs; i++) { 
					arrNumNome = arrColabs[i].split(";"); // Separa codext de nome
					Colabs[i] = new MeusDados(arrNumNome[1], arrNumNome[0]);					
				}
				MeusDados d = Colabs[pos];
				intUserId = Integer.parseInt(d.getValue()); // Passar o valor ID do colaborador para a variavel intUserId
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// Definir o click do botão de pedido de localização
		ibMinhaLocaliz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Apresentar mapa
				CarregarMapa((float)dblLat, (float)dblLongit, 14, true); // 14 => zoom

				// Iniciar localizaçao
				LocManag = (LocationManager) getSystemService(LOCATION_SERVICE);
				// Requests updates with a minimum of 100000 ms (100 s) and 10 m between them. The
				// listener removes itself after the first callback, so each press gets one fix.
				LocManag.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100000, 10, LocListn);
			}
		});

		// Definir o click do botão Entrada (tipo de movimento 7)
		btEnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Type 7 is entry. Coordinates are sent in microdegrees and accuracy in
				// centimetres, so 12.5 m becomes 1250. Before any fix the coordinates are 0. The
				// location values are sent only when the checkbox is checked.
				strMSG = WS_EfectuarPicagem(strKeyTel_Cfg, intUserId, 7,chkLocGeog.isChecked(), (int) (dblLat*1E6), (int) (dblLongit*1E6), (int) (fltAccuracy*100));
				Toast.makeText(Inicio.this, strMSG, Toast.LENGTH_LONG).show();
			}
		}); 
		// Definir o click do botão Saida (tipo de movimento 8)
		btSai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				strMSG = WS_EfectuarPicagem(strKeyTel_Cfg, intUserId, 8,chkLocGeog.isChecked(), (int) (dblLat*1E6), (int) (dblLongit*1E6), (int) (fltAccuracy*100));
				Toast.makeText(Inicio.this, strMSG, Toast.LENGTH_LONG).show();
			}
		}); 

		// Definir o click da CheckBox de localizacao geografica
		chkLocGeog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Movements are allowed only when online and a real employee list is loaded. The
				// checkbox state itself does not affect this.
				boolean bolPodePicar = IsConnected() && !strColabs.equals(LIMPA_SPINNER);
				btEnt.setEnabled(bolPodePicar);
				btSai.setEnabled(bolPodePicar);
			}
		}); 

		// Localização Geografica - Icializar LocationListener
		LocListn = new LocationListener() {

			public void onStatusChanged(String provider, int status, Bundle extras) {}

			public void onProviderEnabled(String provider) {}

			public void onProviderDisabled(String provider) {}

			public void onLocationChanged(Location location) {
				if(location != null){
					dblLat = location.getLatitude(); // Latitude
					dblLongit = location.getLongitude(); // Longitude
					fltAccuracy = location.getAccuracy(); // Accuracy
					
					boolean bolPodePicar = IsConnected() && !strColabs.equals(LIMPA_SPINNER);
					btEnt.setEnabled(bolPodePicar);
					btSai.setEnabled(bolPodePicar);
					CarregarMapa((float)dblLat, (float)dblLongit, 14, true);
					tvAccuracy.setText(getString(R.string.accuracy) +  ": " + fltAccuracy + " m");
					
					Toast.makeText(Inicio.this, getString(R.string.msg_location_Updated), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(Inicio.this, getString(R.string.msg_Get_location_Error), Toast.LENGTH_SHORT).show();
				}
				// Removing the listener after any callback, with or without a location, makes each
				// request a single fix.
				LocManag.removeUpdates(LocListn);
			}
		};

		// Iniciar localizaçao
		LocManag = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Initial one-shot location request. The ibMinhaLocaliz button re-arms it.
		LocManag.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100000, 10, LocListn);
	}

	// Called before the activity is destroyed.
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while the activity is not in the foreground.
		LocManag.removeUpdates(LocListn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Carregar dados de configuração
		SharedPreferences spConfigData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		strKeyTel_Cfg = spConfigData.getString("etpChave", "");		
		// Carregar dados
		SharedPreferences spConfigFile = getSharedPreferences(FILE_NAME_PREFS, Context.MODE_PRIVATE);
		strKeyTel_Fich = spConfigFile.getString(FILE_PARAM_KEYTEL, ""); // Lê KeyTel atualmente no Ficheiro de configurações
		// Efetuar nova atualização de dados consoante keytel definida
		if (!strKeyTel_Cfg.equals(strKeyTel_Fich)){ // Caso chave de terminal seja alterada:
			// W.S. - Ver nível de licença
			intNivelLic = WS_ObterNivelLic(strKeyTel_Cfg);
			// Obter e carregar colaboradores
			CarregaSpinnerColabs(strKeyTel_Cfg);
			// Guardar keytel no ficheiro
			SharedPreferences.Editor editor = spConfigFile.edit();
			try {
				// Drops the cached level that WS_ObterNivelLic just stored. A later failed call
				// then falls back to 0.
				editor.remove(FILE_PARAM_NIVEL_LIC);
				editor.putString(FILE_PARAM_KEYTEL, strKeyTel_Cfg);
				editor.commit();
			} catch (Exception e) {}
			// Publicidade
			if(intNivelLic >= 1){
				adView.setLayoutParams(new LinearLayout.LayoutParams(1,1));
				adView.setVisibility(View.INVISIBLE);
				rlMapa.setLayoutParams(new LinearLayout.LayoutParams(420, 385));
			}
			// Localização geográfica
			if (intNivelLic >= 2){
				chkLocGeog.setEnabled(true);
			}else{
				chkLocGeog.setChecked(false);
				chkLocGeog.setEnabled(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		LocManag.removeUpdates(LocListn);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_rapid, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent iManagemArea, iAcerca, iRegisto, iDefin; 
		switch (item.getItemId()) {
		case R.id.itmManagemArea:
			iManagemArea = new Intent(Intent.ACTION_VIEW,Uri.parse("https://portal.punchclock.example/"));
			startActivity(iManagemArea);
			break;
		case R.id.itmAcerca:
			iAcerca = new Intent("com.alladex.mobile.ACERCA");
			startActivity(iAcerca);
			break;
		case R.id.itmRegisto:
			// A licensed key, meaning level above 0, blocks the registration screen.
			if(bolIsLic){
				Toast.makeText(this, getString(R.string.msg_Reg_Bloq_Soft_Lic), Toast.LENGTH_LONG).show();
			}else{
				iRegisto = new Intent("com.alladex.mobile.REGISTO");
				startActivity(iRegisto);
			}
			break;
		case R.id.itmSincColabs:
			// Sincronizar colaboradores
			CarregaSpinnerColabs(strKeyTel_Cfg);
			break;
		case R.id.itmDefin:
			iDefin = new Intent("com.alladex.mobile.DEFINIC");
			startActivity(iDefin);
			break;
			default:
		}		
		return false;
	} 

	public void  onLocationChanged(Location local) {}

	public void  onProviderDisabled(String provider) {}

	public void  onProviderEnabled(String provider) {}

	public void  onStatusChanged(String provider,  int  status, Bundle extras) {}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
