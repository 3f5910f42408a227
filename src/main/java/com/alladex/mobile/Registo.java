/*
 * Registers a company with a remote SOAP service from a single form. onCreate binds the fields,
 * hides the ad when the stored licence level is high enough, and sets the defaults for plan, staff
 * count and language. It fills the language and country spinners, whose listeners keep
 * intLanguageId and strCountry current for the later request. A click on the register button
 * validates the fields in a fixed order and stops at the first problem. If no problem is found it
 * calls WS_Add_Company on the UI thread, which sends the form plus that shared state and turns the
 * reply code into a message shown in a toast.
 */
package com.alladex.mobile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.ads.AdView;

import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Registo extends Activity {
	/**
	 * Form inputs, read as text only when the request is built, so the service gets whatever is
	 * typed at click time.
	 */
	EditText etCompanyName, etCompanyAddress, etPostalCode, etCity, etContactPerson, etEmail, etNIF, etTelef,
			 etPwd, etPwdConf;
	Spinner spLanguage, spCountry;
	Button btRegister;
	/**
	 * Licence level loaded from preferences in onCreate; 1 or more hides the ad.
	 */
	int intNivelLic = 0;
	/**
	 * Message for the toast; it stays empty only when every validation check passes.
	 */
	String strMSG ="";
	/**
	 * Sent as ReqPlan, NumUsers and both language parameters; onCreate and the language spinner
	 * set them before any click.
	 */
	int intPlanId = 0, intEmployeesNum = 0, intLanguageId = 0;
	/**
	 * Sent as ReqLogin, so only the password comes from the form.
	 */
	public static String LOGIN ="admin";
	int intPos=0;
	/**
	 * Display text of the chosen country spinner item, sent as the Country parameter.
	 */
	String strCountry="";
	
	// Definições para preferências do WS
	public static String FILE_NAME_PREFS = "TRMobileConfig";
	/**
	 * Sent unchanged as the source parameter of every request.
	 */
	public static String SOURCE_NAME = "Alladex Mobile";
	/**
	 * Namespace and operation name form the request element; SOAP_ACTION and SOAP_ADDRESS are used
	 * by the transport call.
	 */
	public static String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";	
	public static String SOAP_ADDRESS = "https://ws.registration.example/TempoDirectoIntegracao.asmx";
	public static String SOAP_ACTION = "http://tempuri.org/AddClient";	
	public static String OP_NAME_ADD_CLI = "AddClient";	
	/**
	 * Sent first as PartnerKey; a reply containing -2 is mapped to the invalid partner key
	 * message.
	 */
	public static String PARTNER_KEY = "YOUR_PARTNER_KEY";
	
	/* Para utilização do AdMob */
	private AdView adView;
	
	/**
	 * Metodo para Adicionar cliente (Codigo da empresa)
	 */
	
	public String WS_Add_Company()
	{
		// Properties are added in a fixed order, and ksoap2 writes them into the envelope in that
		// same order.
		SoapObject request = new SoapObject
				(WSDL_TARGET_NAMESPACE, OP_NAME_ADD_CLI);
		
		// Ends up holding either the raw reply, the exception text, or a localized message chosen
		// from the reply code.
		String strRESP="";

			PropertyInfo parameter = new PropertyInfo();
			parameter.setName("PartnerKey");
			parameter.setValue(PARTNER_KEY);
			parameter.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(parameter);
			
			// Parâmetros do tipo String
			PropertyInfo prm1 = new PropertyInfo();
			prm1.setName("Designation");
			prm1.setValue(etCompanyName.getText().toString());
			prm1.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm1);
			PropertyInfo prm2 = new PropertyInfo();
			prm2.setName("NIF");
			prm2.setValue(etNIF.getText().toString());
			prm2.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm2);
			PropertyInfo prm3 = new PropertyInfo();
			prm3.setName("NumUsers");
			// Typed as int, unlike the text fields; it always carries the 10 set in onCreate.
			prm3.setValue(intEmployeesNum);
			prm3.setType(int.class);
			// Adicionar o parâmetro
			request.addProperty(prm3);
			PropertyInfo prm4 = new PropertyInfo();
			prm4.setName("address");
			prm4.setValue(etCompanyAddress.getText().toString());
			prm4.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm4);
			PropertyInfo prm5 = new PropertyInfo();
			prm5.setName("PostalCode");
			prm5.setValue(etPostalCode.getText().toString());
			prm5.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm5);
			PropertyInfo prm6 = new PropertyInfo();
			prm6.setName("Local");
			prm6.setValue(etCity.getText().toString());
			prm6.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm6);
			PropertyInfo prm7 = new PropertyInfo();
			prm7.setName("Email");
			prm7.setValue(etEmail.getText().toString());
			prm7.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm7);
			PropertyInfo prm8 = new PropertyInfo();
			prm8.setName("Tlf");
			prm8.setValue(etTelef.getText().toString());
			prm8.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm8);
			PropertyInfo prm9 = new PropertyInfo();
			prm9.setName("ReqLogin");
			prm9.setValue(LOGIN);
			prm9.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm9);
			PropertyInfo prm10 = new PropertyInfo();
			prm10.setName("ReqPassword");
			// Only the password is sent; the confirmation field is used just for the check in
			// onClick.
			prm10.setValue(etPwd.getText().toString());
			prm10.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm10);
			PropertyInfo prm11 = new PropertyInfo();
			prm11.setName("ReqPlan");
			prm11.setValue(intPlanId);
			prm11.setType(int.class);
			// Adicionar o parâmetro
			request.addProperty(prm11);
			PropertyInfo prm12 = new PropertyInfo();
			prm12.setName("AplicLanguage");
			// The same language id is sent for both the application language and the notification
			// language.
			prm12.setValue(intLanguageId);
			prm12.setType(int.class);
			// Adicionar o parâmetro
			request.addProperty(prm12);
			PropertyInfo prm13 = new PropertyInfo();
			prm13.setName("NotifLanguage");
			prm13.setValue(intLanguageId);
			prm13.setType(int.class);
			// Adicionar o parâmetro
			request.addProperty(prm13);
			PropertyInfo prm14 = new PropertyInfo();
			prm14.setName("Country");
			prm14.setValue(strCountry);
			prm14.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm14);
			PropertyInfo prm15 = new PropertyInfo();
			prm15.setName("source");
			prm15.setValue(SOURCE_NAME);	
			prm15.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm15);
			PropertyInfo prm16 = new PropertyInfo();
			prm16.setName("ContactPerson");
			prm16.setValue(etContactPerson.getText().toString());
			prm16.setType(String.class);
			// Adicionar o parâmetro
			request.addProperty(prm16);

			// SOAP 1.2 envelope; dotNet makes ksoap2 qualify parameters in the way ASMX services
			// expect, and implicitTypes leaves out xsi:type attributes.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope
					(SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes=true;
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try
			{
				// Blocks until the service answers, which is why onCreate permits network access
				// on this thread.
				httpTransport.call(SOAP_ACTION, envelope);
				// getResponse gives the value of the first body child, whose text carries the
				// result code.
				strRESP = envelope.getResponse().toString();
			}
			catch (Exception e) 
			{
				// Any failure, such as a network or parse error, becomes the reply text and then
				// goes through the same code checks below.
				strRESP = e.toString();
			}
						// A reply starting with 1 counts as success: the message is replaced and
						// the activity is finished, but the caller's toast is still shown.
						if (strRESP.substring(0, 1).equals("1")) {
										strRESP = getString(R.string.msg_Reg_Done);
										finish();
						}	
						else
							if(strRESP.contains("-1"))
								strRESP = getString(R.string.msg_Unknown_Error);
							else
								if(strRESP.contains("-2"))
									strRESP = getString(R.string.msg_Invalid_PartnerKey);
								else
									if(strRESP.contains("-3")){
										// Focus moves to the field the service rejected, so the
										// user can correct it directly.
										etNIF.requestFocus();
										strRESP = getString(R.string.msg_NIF_Alredy_Exists);
										}
									else
										if(strRESP.contains("-4")){
											strRESP = getString(R.string.msg_Invalid_Email);
											etEmail.requestFocus();
											}
										else
											if(strRESP.contains("-5"))	
												strRESP = getString(R.string.invalid_key);
											else
												if(strRESP.contains("-6"))
													strRESP = getString(R.string.invalid_user_code);
												else
													if(strRESP.contains("-7"))
														strRESP = getString(R.string.msg_User_Movement_By_Integration);
													else
														if(strRESP.contains("-8"))
															strRESP = getString(R.string.msg_Invalid_Movement_Type);
														else
															if(strRESP.contains("-9"))
																strRESP = getString(R.string.msg_Invalid_Terminal);
						
			
						// Replies matching no known code, including exception text, are returned
						// unchanged for display.
						return strRESP;

	}
	
	
	/**
	 * setContentView must run before the view lookups below, and the thread policy is relaxed
	 * first so that later clicks can reach the service.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The web service is called on this thread, which the platform refuses unless it is allowed here
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
		setContentView(R.layout.registo);
		
		etCompanyName = (EditText)findViewById(R.id.etCompanyName);
		etCompanyAddress = (EditText)findViewById(R.id.etCompanyAddress);
		etPostalCode = (EditText)findViewById(R.id.etPostalCode);
		etCity = (EditText)findViewById(R.id.etCity);
		etContactPerson= (EditText)findViewById(R.id.etContactPerson);
		etEmail = (EditText)findViewById(R.id.etEmail);
		etNIF= (EditText)findViewById(R.id.etNIF);
		etTelef = (EditText)findViewById(R.id.etTelef);
		etPwd= (EditText)findViewById(R.id.etPwd);
		etPwdConf= (EditText)findViewById(R.id.etPwdConf);
		
		// Anuncio
		adView = (AdView)this.findViewById(R.id.adView);
			
		// Recuperando as preferencias
		SharedPreferences appPreferences = getSharedPreferences(FILE_NAME_PREFS, 0);
			try{
				// getInt throws if the stored value is not an int; that case is treated as level
				// 0, which keeps the ad visible.
				intNivelLic = appPreferences.getInt("NivelLic", 0);
			}
			catch(Exception e){
				intNivelLic = 0;
			}				
		
		
			// Esconde o anuncio se o nivel de licença for igual ou superior a 1
			if(intNivelLic>=1){
				// Shrinking the ad to 1x1 as well as hiding it frees its space; INVISIBLE alone
				// would keep its layout area.
				adView.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
				adView.setVisibility(View.INVISIBLE);
			}
		
		// Ao se iniciar o registo, será sempre definido o plano 1 com 10 colaboradores
		intPlanId = 1;
		// Sent as NumUsers; nothing else changes it.
		intEmployeesNum = 10; // 10 Colaboradores/Employees
		
		//spinner de linguas
		// Idioma por defeito
		intLanguageId = 1;
		// Entries come from arrLanguage; the initial selection of position 0 also triggers the
		// listener, matching the default id of 1.
		spLanguage = (Spinner) findViewById(R.id.spLanguage);
		ArrayAdapter<CharSequence> adpLanguage = ArrayAdapter
				  .createFromResource(this,
						  			  R.array.arrLanguage,
				                      android.R.layout.simple_spinner_item);
		adpLanguage.setDropDownViewResource(android.R.layout.
				                                   simple_spinner_dropdown_item);
		spLanguage.setAdapter(adpLanguage);
		spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Positions 0 to 4 map to language ids 1 to 5 (position 2 gives 3); any other
				// position keeps the previous id.
				switch (pos) {
				case 0:
					intLanguageId= 1;
					break;
				case 1:
					intLanguageId= 2;
					break;
				case 2: 
					intLanguageId= 3;
					break;
				case 3: 
					intLanguageId= 4;
					break;
				case 4: 
					intLanguageId= 5;
					break;
				default:
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		//spinner de paises
		spCountry = (Spinner)findViewById(R.id.spCountry);
		ArrayAdapter<CharSequence> adpCountry = ArrayAdapter
				  .createFromResource(this,
						  			  R.array.arrCountry,
				                      android.R.layout.simple_spinner_item);
		adpCountry.setDropDownViewResource(android.R.layout.
				                                   simple_spinner_dropdown_item);
		spCountry.setAdapter(adpCountry);
		spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
					// The item's display text, not its position, is what gets stored and sent.
					strCountry = spCountry.getSelectedItem().toString();
					
			} 			

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//Lê o pais em função da definição do mobile
			String local = Locale.getDefault().getCountry();
			// A device country of PT preselects entry 138 of arrCountry, and the listener then
			// updates strCountry; other locales keep the first entry.
			if(local.equals("PT")){
				spCountry.setSelection(138);
			}	
		
		//botão Entrar/registar
		btRegister = (Button)findViewById(R.id.btRegister);
		btRegister.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {	
				// Cleared on each click so that a message from an earlier attempt cannot block
				// this one.
				strMSG = "";
				
				// Checks follow form order and only the first empty field gets a message and
				// focus; with the address and the e-mail both blank, only the address message
				// appears.
				if(etCompanyName.getText().toString().equals("")){
					strMSG = getString(R.string.msg_Nome_Empresa_Obrig);
					etCompanyName.requestFocus();			
				}else{
					if(etCompanyAddress.getText().toString().equals("")){
						strMSG = getString(R.string.msg_Morada_Obrig);
						etCompanyAddress.requestFocus();
					}else{
						if(etPostalCode.getText().toString().equals("")){
							strMSG = getString(R.string.msg_Cod_Postal_Obrig);
							etPostalCode.requestFocus();
						}else{
							if(etCity.getText().toString().equals("")){
								strMSG = getString(R.string.msg_Local_Obrig);
								etCity.requestFocus();
							}else{
								if(etContactPerson.getText().toString().equals("")){
									strMSG = getString(R.string.msg_Contact_Person);
									etContactPerson.requestFocus();
								}else{
									if(etEmail.getText().toString().equals("")){
										strMSG = getString(R.string.msg_Email_Obrig);
										etEmail.requestFocus();
									}else{
										if(etNIF.getText().toString().equals("")){
											strMSG = getString(R.string.msg_NIF_Obrig);
											etNIF.requestFocus();
										}else{
												if(etTelef.getText().toString().equals("")){
													strMSG = getString(R.string.msg_Num_Telef_Obrig);
													etTelef.requestFocus();
												}else{
													if(etPwd.getText().toString().equals("")){
														strMSG = getString(R.string.msg_Senha_Obrig);
														etPwd.requestFocus();
													}else{
														if(etPwdConf.getText().toString().equals("")){
															strMSG = getString(R.string.msg_ConfPwd_Obrig);
															etPwdConf.requestFocus();
														}else{
															// The passwords are compared only after both are
															// filled; on a mismatch focus goes to the
															// confirmation field.
															if(!etPwd.getText().toString().equals(etPwdConf.getText().toString())){
																strMSG = getString(R.string.msg_Pwd_e_ConfPwd_Dif);
																etPwdConf.requestFocus();
															}
														}
													}
												}
										}
								}
							}
						}
					}
				}
				}

				//Para Adicionar codigo da empresa
				if(strMSG==""){
					// Reached only when no validation message was set; the service result replaces
					// the empty message.
					strMSG=WS_Add_Company();
				}

				 // Shows either the validation message or the service outcome, including the
				 // success text after finish has been called.
				 Toast.makeText(Registo.this, strMSG, Toast.LENGTH_LONG).show();
				
			}
			
							}
								);
		
	}
		
	/**
	 * Releases the ad view's resources before the activity goes away; the null check covers the
	 * case where the lookup found no view.
	 */
	@Override
	protected void onDestroy() {
		// Destruir o anuncio ao finalizar a classe
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}



	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
