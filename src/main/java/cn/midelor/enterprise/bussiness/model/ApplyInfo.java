/*
 * Plain bean for an agent application form (name, phone, city, company); values are stored as
 * given with no checks, and the getters return null for anything never set.
 */
package cn.midelor.enterprise.bussiness.model;

/**
 * 代理申请：联系人、电话、城市、公司
 */
public class ApplyInfo
{
    private String name;

    private String phone;

    private String city;

    private String company;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCompany()
    {
        return company;
    }

    public void setCompany(String company)
    {
        this.company = company;
    }
}
