/*
 * Serializable holder for the five values that the payment views substitute into their templates.
 * Each field starts as an empty string rather than null, so a getter returns "" until its setter
 * is called. The setters store whatever they receive, including null.
 */
package com.mivenix.bandott.payment;

import java.io.Serializable;

public class PaymentParams implements Serializable {
  private String userId = "";
  private String prodType = "";
  private String token = "";
  private String secretData = "";
  private String cpCustomer = "";

  public String getSecretData() {
    return secretData;
  }

  public String getCpCustomer() {
    return cpCustomer;
  }

  public String getProdType() {
    return prodType;
  }

  public String getToken() {
    return token;
  }

  public String getUserId() {
    return userId;
  }

  public void setSecretData(String secretData) {
    this.secretData = secretData;
  }

  public void setCpCustomer(String cpCustomer) {
    this.cpCustomer = cpCustomer;
  }

  public void setProdType(String prodType) {
    this.prodType = prodType;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
